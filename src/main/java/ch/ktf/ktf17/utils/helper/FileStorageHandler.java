/*
 * Stores one serialized Java object per name in app-private storage and reads it back. Each file
 * is keyed by the language string resource, so each language keeps its own copy. Both methods are
 * synchronized on the class, so a save and a load never interleave.
 */
package ch.ktf.ktf17.utils.helper;

import android.content.Context;

import ch.ktf.ktf17.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileStorageHandler {

    public static synchronized boolean saveObject(Context context, String fileName, Object object) {
        boolean saved = false;
        if(context != null) {
            // e.g. name "x" with language "de" becomes file "x_de"; loadObject adds the same
            // suffix to find it.
            fileName = fileName + "_" + context.getString(R.string.config_lang);
            try {
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(object);
                os.close();
                fos.close();
                saved = true;
            }
            catch (FileNotFoundException ignored) {
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // False on a null context, a file that can't be opened, or a write error such as a
        // non-Serializable object.
        return saved;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T loadObject(Context context, String fileName) {
        Object result = null;
        if(context != null) {
            fileName = fileName + "_" + context.getString(R.string.config_lang);
            try {
                FileInputStream fis = context.openFileInput(fileName);
                ObjectInputStream is = new ObjectInputStream(fis);
                result = is.readObject();
                fis.close();
                is.close();
            } catch (ClassNotFoundException | IOException ex) {
                ex.printStackTrace();
            }
        }
        // Null when the context is null or the file is absent or unreadable; the unchecked cast
        // means a wrong T only fails at the caller's assignment.
        return (T) result;
    }

}
