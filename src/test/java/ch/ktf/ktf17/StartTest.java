package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.utils.AppContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void startLoadsTheFestivalDataAndOpensTheMainMenu() throws Exception {
        MainActivity main = startApp();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertNotNull(main);
        assertEquals(3, app.getConfiguration().getNewsList().size());
    }
}
