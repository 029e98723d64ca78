/*
 * Drives the info screen under Robolectric. Each test opens it from the main menu tile, taps its
 * entries and checks the intent that was started, the screen that was launched or the state of the
 * contact form. File and social entries are found by their visible text inside a container view,
 * so the tests depend on labels rather than on positions. The contact tests send the form to the
 * test server held in the shared `server` field and read back what it stored. Other tests stop
 * that server or set it to answer with an error, to reach the failure dialog and its retry button.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.ktf.ktf17.activities.info.ContactActivity;
import ch.ktf.ktf17.activities.info.ImprintActivity;
import ch.ktf.ktf17.activities.info.InfoActivity;
import ch.ktf.ktf17.activities.web.WebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InfoTest extends AppTest {

    /**
     * Taps the info tile on a freshly started app and launches the intent that the tap started as
     * an InfoActivity, so each test begins on a new info screen.
     */
    private InfoActivity openInfo() throws Exception {
        tap(startApp().findViewById(R.id.mainInfo));
        return launch(nextStarted(), InfoActivity.class);
    }

    /**
     * Clicks the first child of the container whose texts include the wanted text, so the entries
     * can be in any order. If no child matches, the test fails with an AssertionError that carries
     * the text instead of clicking nothing.
     */
    private static void tapEntry(InfoActivity info, int container, String text) {
        ViewGroup entries = (ViewGroup) info.findViewById(container);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (texts(entries.getChildAt(i)).contains(text)) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void theInfoScreenListsSocialMediaFilesAndTheVersion() throws Exception {
        InfoActivity info = openInfo();
        // The texts collected from each container must match these lists in content and in order.
        assertEquals(Arrays.asList("Facebook", "Twitter", "Instagram"), texts(info.findViewById(R.id.infoSocialMediaElementsContainer)));
        assertEquals(Arrays.asList("Anreise", "Reglement"), texts(info.findViewById(R.id.infoFileElementsContainer)));
        // trim drops surrounding whitespace, so only the words of the version line are compared.
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.infoAppVersion)).getText().toString().trim());
    }

    @Test
    public void aFileShowsItsLoadedPageOrElseItsUrl() throws Exception {
        // Serves a file list with one page the server holds and one it lacks. The url placeholders
        // stand for the server address, and the second one is expected further down as a full
        // address that includes the port.
        serve("files.json", "[{\"title\": \"Anreise\", \"url\": \"{host}/files/anreise.html\"}, {\"title\": \"Fehlt\", \"url\": \"{hostport}/files/fehlt.html\"}]");
        InfoActivity info = openInfo();
        tapEntry(info, R.id.infoFileElementsContainer, "Anreise");
        WebActivity web = launch(nextStarted(), WebActivity.class);
        assertEquals("Anreise", web.getTitle().toString());
        // A page that loads is shown through loadDataWithBaseURL, so its heading is looked for in
        // the data passed there and not in a loaded URL.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<h1>Anreise</h1>"));
        tapEntry(info, R.id.infoFileElementsContainer, "Fehlt");
        web = launch(nextStarted(), WebActivity.class);
        // The page the server cannot supply makes the web view load the entry's url directly.
        assertEquals("http://127.0.0.1:8917/files/fehlt.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void socialLinksOpenTheirAppOrTheBrowser() throws Exception {
        InfoActivity info = openInfo();
        tapEntry(info, R.id.infoSocialMediaElementsContainer, "Facebook");
        // With neither app package installed, the tap opens the page's web address.
        assertEquals("https://www.facebook.com/ktf17", nextStarted().getDataString());
        // Installing these two packages switches their entries to app-specific links; the third
        // entry has no package installed and keeps its web address.
        installApp("com.facebook.katana");
        installApp("com.twitter.android");
        tapEntry(info, R.id.infoSocialMediaElementsContainer, "Facebook");
        assertEquals("fb://page/123456789012345", nextStarted().getDataString());
        tapEntry(info, R.id.infoSocialMediaElementsContainer, "Twitter");
        assertEquals("twitter://user?user_id=8170017", nextStarted().getDataString());
        tapEntry(info, R.id.infoSocialMediaElementsContainer, "Instagram");
        assertEquals("https://www.instagram.com/ktf17", nextStarted().getDataString());
    }

    @Test
    public void theImprintListsItsEntries() throws Exception {
        // The imprint is a single container that is clicked directly, not an entry found by text.
        openInfo().findViewById(R.id.infoImprintContainer).performClick();
        ListView list = (ListView) launch(nextStarted(), ImprintActivity.class).findViewById(R.id.imprintListView);
        List<String> texts = new ArrayList<>();
        // Each row is built from the adapter with getView and no view to recycle, so every row is
        // read whether or not the ListView has laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        // Heading and body rows alternate, and a multi-line body stays one text with its line
        // breaks.
        assertEquals(Arrays.asList("Herausgeber", "Organisationskomitee Kantonalturnfest 2017\n5630 Muri AG\ninfo@ktf17.ch",
                "Hauptpartner", "Mit freundlicher Unterstützung der Aargauischen Kantonalbank."), texts);
    }

    /**
     * Sets all four contact fields in one call; passing an empty string leaves that field blank so
     * its validation can be tested.
     */
    private static void fill(ContactActivity contact, String first, String last, String mail, String message) {
        ((EditText) contact.findViewById(R.id.contactFirstName)).setText(first);
        ((EditText) contact.findViewById(R.id.contactLastName)).setText(last);
        ((EditText) contact.findViewById(R.id.contactMail)).setText(mail);
        ((EditText) contact.findViewById(R.id.contactMessage)).setText(message);
    }

    @Test
    public void theContactFormIsCheckedSentAndKept() throws Exception {
        openInfo().findViewById(R.id.infoContactContainer).performClick();
        ContactActivity contact = launch(nextStarted(), ContactActivity.class);
        // An empty last name and an address without a domain are sent together, so both errors
        // must appear at once, each on its own field.
        fill(contact, "Anna", "", "anna.meier", "Hallo");
        contact.findViewById(R.id.contactSend).performClick();
        assertEquals("Pflichtfeld", ((EditText) contact.findViewById(R.id.contactLastName)).getError().toString());
        assertEquals("Ungültige E-Mail-Adresse", ((EditText) contact.findViewById(R.id.contactMail)).getError().toString());
        // Runs the work the click posted to the main looper before the form is filled again.
        shadowOf(Looper.getMainLooper()).idle();

        fill(contact, "Anna", "Meier", "anna.meier@example.ch", "Wann beginnt das Fest?");
        contact.findViewById(R.id.contactSend).performClick();
        waitFor(dialogSays("Vielen Dank, Ihre Nachricht wurde gesendet."));
        // Reads the first stored message back from the test server; its text and sender address
        // sit under these keys.
        Map<String, String> kept = server.getContactMessages().get(0);
        assertEquals("Wann beginnt das Fest?", kept.get("message"));
        assertEquals("anna.meier@example.ch", kept.get("email"));
        // A successful send clears the form, shown here by the empty first name field.
        assertEquals("", ((EditText) contact.findViewById(R.id.contactFirstName)).getText().toString());
    }

    @Test
    public void anUnreachableServerOffersARetry() throws Exception {
        openInfo().findViewById(R.id.infoContactContainer).performClick();
        ContactActivity contact = launch(nextStarted(), ContactActivity.class);
        // With the server stopped before the send, the request cannot connect.
        server.stop();
        fill(contact, "Anna", "Meier", "anna.meier@example.ch", "Hallo");
        contact.findViewById(R.id.contactSend).performClick();
        waitFor(dialogSays("Die Nachricht konnte nicht gesendet werden."));
        // The form stays visible behind the error dialog, so the input is kept for a retry.
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contactScrollView).getVisibility());
        // The server is restarted before the retry, and the retry is the dialog's negative button,
        // so the resent message can arrive.
        startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(dialogSays("Vielen Dank, Ihre Nachricht wurde gesendet."));
        // Only the retried message reached the server, and it arrived exactly once.
        assertEquals(1, server.getContactMessages().size());
    }

    @Test
    public void anErrorReplyOffersARetryWithTheFormShown() throws Exception {
        openInfo().findViewById(R.id.infoContactContainer).performClick();
        ContactActivity contact = launch(nextStarted(), ContactActivity.class);
        // The server is now reachable but answers with status 500, so the send still fails.
        answerEverythingWith(500);
        fill(contact, "Anna", "Meier", "anna.meier@example.ch", "Hallo");
        contact.findViewById(R.id.contactSend).performClick();
        waitFor(dialogSays("Die Nachricht konnte nicht gesendet werden."));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.contactScrollView).getVisibility());
        // The load indicator is hidden again after the failure rather than left spinning behind
        // the dialog.
        assertEquals(View.GONE, contact.findViewById(R.id.contactLoadIndicator).getVisibility());
    }

    @Test
    public void aReplyAfterTheFormIsLeftShowsNoDialog() throws Exception {
        openInfo().findViewById(R.id.infoContactContainer).performClick();
        ContactActivity contact = launch(nextStarted(), ContactActivity.class);
        fill(contact, "Anna", "Meier", "anna.meier@example.ch", "Hallo");
        contact.findViewById(R.id.contactSend).performClick();
        // Leaving the screen right after the send must not stop the message from arriving, and the
        // later reply must not open a dialog.
        contact.onBackPressed();
        // The real one-second sleep gives the request time to reach the server before the looper
        // runs whatever the reply posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getContactMessages().size());
        // Passes either when no dialog was ever created or when the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withTheFilesDownAtTheStartTheInfoScreenShowsNoFilesSection() throws Exception {
        // Deleting the stored files.json before the app starts leaves no file list, and the info
        // screen then hides the whole files section.
        assertTrue(new File(folder.getRoot(), "data/files.json").delete());
        assertEquals(View.GONE, openInfo().findViewById(R.id.infoFileContainer).getVisibility());
    }

    @Test
    public void theTermsOpenInTheBrowserAndShareSendsTheShareText() throws Exception {
        InfoActivity info = openInfo();
        info.findViewById(R.id.infoAgbContainer).performClick();
        // The terms entry starts a view intent on the server's agb path.
        assertEquals("http://127.0.0.1:8917/agb", nextStarted().getDataString());
        // Runs pending main looper work before the share click.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.infoShareBtnContainer).performClick();
        Intent share = nextStarted();
        // Sharing starts a send intent whose text combines a sentence with the store link.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Die App zum Kantonalturnfest 2017: https://play.google.com/store/apps/details?id=ch.ktf.ktf17",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
