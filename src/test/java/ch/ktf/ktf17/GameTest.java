/*
 * Covers the partner list and the logo game with its lottery. Partners appear under group headers
 * with their logos and open their site when tapped. In the game, scanner results unlock logos, and
 * the unlocked set is kept in shared preferences, so a reopened game still shows it. Once every
 * logo is found, the header and footer lead to the lottery. The lottery form checks its fields and
 * the terms, sends the entry, and shows a code equal to the key of the stored entry, which the
 * game footer later shows again.
 */
package ch.ktf.ktf17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ktf.ktf17.activities.game.AgbActivity;
import ch.ktf.ktf17.activities.game.GameActivity;
import ch.ktf.ktf17.activities.game.LotteryCodeActivity;
import ch.ktf.ktf17.activities.game.LotteryParticipateActivity;
import ch.ktf.ktf17.activities.main.MainActivity;
import ch.ktf.ktf17.activities.partners.PartnersActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTest {

    @Test
    public void partnersAreListedUnderTheirGroupsAndOpenTheirSite() throws Exception {
        tap(startApp().findViewById(R.id.mainPartners));
        PartnersActivity partners = launch(nextStarted(), PartnersActivity.class);
        ListView list = (ListView) partners.findViewById(R.id.partnersListView);
        List<String> headers = new ArrayList<>();
        // Collecting the texts of every row gives only the three group headers, so partner rows
        // carry a logo but no text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            headers.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        assertEquals(Arrays.asList("Hauptpartner", "Wettbewerbspartner", "Partner"), headers);
        // Position 1 is the first partner, shown through its logo resource.
        View akb = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.img_partner_akb, shadowOf(((ImageView) akb.findViewById(R.id.partnerLogo)).getDrawable()).getCreatedFromResId());
        // Headers are disabled, so they cannot be tapped.
        assertFalse(list.getAdapter().isEnabled(0));
        // Clicking the partner row opens the partner's site.
        list.performItemClick(akb, 1, 0);
        assertEquals("https://www.akb.ch", nextStarted().getDataString());
    }

    private GameActivity openGame(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.mainGame));
        return launch(nextStarted(), GameActivity.class);
    }

    private static RecyclerView logos(GameActivity game) {
        return (RecyclerView) game.findViewById(R.id.gameRecyclerView);
    }

    /** Taps the logo row and answers the scanner app with the text it read. */
    private static void scan(GameActivity game, int row, String text) throws Exception {
        // The scan has to start through the scanner action; the reply is then handed back as the
        // answer to that very intent, with RESULT_OK and the text in SCAN_RESULT.
        rows(logos(game)).get(row).performClick();
        Intent scanner = nextStarted();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(game).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    /**
     * True when the row's unlocked icon is shown.
     */
    private static boolean unlocked(GameActivity game, int row) {
        return rows(logos(game)).get(row).findViewById(R.id.gameUnlockedIcon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void scannedLogosUnlockAndStayUnlockedUntilAllAreFound() throws Exception {
        MainActivity main = startApp();
        GameActivity game = openGame(main);
        List<View> rows = rows(logos(game));
        // There are five rows: a header, three logos and a footer; before any scan the header
        // hides its participate button and the first logo shows locked with a camera icon.
        assertEquals(5, rows.size());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.logoHeader).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.gameParticipateTop).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.gameCameraIcon).getVisibility());
        assertEquals(R.drawable.img_coop_locked, shadowOf(((ImageView) rows.get(1).findViewById(R.id.gameLogo)).getDrawable()).getCreatedFromResId());

        // The scanned text, not the tapped row, decides what unlocks: the first text unlocks the
        // logo in row 2, the unknown text unlocks nothing, and row 1 stays locked.
        scan(game, 1, "mobiliar");
        scan(game, 1, "unbekannt");
        assertFalse(unlocked(game, 1));
        assertTrue(unlocked(game, 2));
        assertEquals(R.drawable.img_mobiliar_unlocked, shadowOf(((ImageView) rows(logos(game)).get(2).findViewById(R.id.gameLogo)).getDrawable()).getCreatedFromResId());

        // A reopened game still shows row 2 unlocked.
        game = openGame(main);
        assertTrue(unlocked(game, 2));
        // Scanning the last two logos completes the set, after which the header offers the lottery
        // and opens it.
        scan(game, 1, "coop");
        scan(game, 3, "swisslos");
        View header = rows(logos(game)).get(0);
        assertEquals("Am Wettbewerb teilnehmen", ((TextView) header.findViewById(R.id.gameParticipateTextTop)).getText().toString());
        header.findViewById(R.id.gameParticipateTop).performClick();
        assertEquals(LotteryParticipateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Fills the form and taps participate, then idles the main looper so work posted by the tap
     * has run before the caller checks the result.
     */
    private static void fill(LotteryParticipateActivity lottery, String first, String last, String mail, boolean terms) {
        ((EditText) lottery.findViewById(R.id.gameFirstName)).setText(first);
        ((EditText) lottery.findViewById(R.id.gameLastName)).setText(last);
        ((EditText) lottery.findViewById(R.id.gameMail)).setText(mail);
        ((CheckBox) lottery.findViewById(R.id.gameAgb)).setChecked(terms);
        lottery.findViewById(R.id.gameParticipate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LotteryParticipateActivity openLottery(MainActivity main) throws Exception {
        // All three logos are stored as unlocked before the game opens, so its footer leads to the
        // lottery; commit writes synchronously, before the game reads them.
        main.getSharedPreferences("ch.ktf.ktf17", Context.MODE_PRIVATE).edit()
                .putStringSet(GameActivity.UNLOCKED_LOGOS_KEY, new HashSet<>(Arrays.asList("coop", "mobiliar", "swisslos"))).commit();
        // Row 4 is the footer.
        rows(logos(openGame(main))).get(4).findViewById(R.id.gameParticipateBottom).performClick();
        return launch(nextStarted(), LotteryParticipateActivity.class);
    }

    @Test
    public void theLotteryEntryIsCheckedSentAndItsCodeShown() throws Exception {
        MainActivity main = startApp();
        final LotteryParticipateActivity lottery = openLottery(main);

        // The terms link opens the terms screen.
        lottery.onAgbClick(null);
        launch(nextStarted(), AgbActivity.class);

        // A missing last name and an incomplete mail address each get their own field error.
        fill(lottery, "Anna", "", "anna@", true);
        assertEquals("Pflichtfeld", ((EditText) lottery.findViewById(R.id.gameLastName)).getError().toString());
        assertEquals("Ungültige E-Mail-Adresse", ((EditText) lottery.findViewById(R.id.gameMail)).getError().toString());
        // With valid fields but the terms unchecked, the form only shows a toast, and nothing
        // reaches the server.
        fill(lottery, "Anna", "Meier", "anna.meier@example.ch", false);
        assertEquals("Bitte akzeptieren Sie die Teilnahmebedingungen.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getLotteryEntries().isEmpty());

        // A full entry opens the code screen and finishes the form; the code text equals the key
        // of the stored entry, and the code is also drawn as a bitmap.
        fill(lottery, "Anna", "Meier", "anna.meier@example.ch", true);
        LotteryCodeActivity code = launch(nextStarted(), LotteryCodeActivity.class);
        assertTrue(lottery.isFinishing());
        Map.Entry<String, Map<String, String>> entry = server.getLotteryEntries().entrySet().iterator().next();
        assertEquals("anna.meier@example.ch", entry.getValue().get("email"));
        assertEquals(entry.getKey(), ((TextView) code.findViewById(R.id.lotteryCodeText)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.lotteryCodeImage)).getDrawable()).getBitmap());

        // Afterwards the game footer offers to show the code, and it opens the same code again.
        View footer = rows(logos(openGame(main))).get(4);
        assertEquals("Code anzeigen", ((TextView) footer.findViewById(R.id.gameParticipateTextBottom)).getText().toString());
        footer.findViewById(R.id.gameParticipateBottom).performClick();
        assertEquals(entry.getKey(), ((TextView) launch(nextStarted(), LotteryCodeActivity.class).findViewById(R.id.lotteryCodeText)).getText().toString());
    }

    @Test
    public void anErrorReplyBringsTheFormBackWithTheErrorDialog() throws Exception {
        LotteryParticipateActivity lottery = openLottery(startApp());
        // Every request is now answered with status 400.
        answerEverythingWith(400);
        fill(lottery, "Anna", "Meier", "anna.meier@example.ch", true);
        // After the error dialog appears, the form's scroll view is visible again and the form is
        // not finishing.
        waitFor(dialogSays("Die Nachricht konnte nicht gesendet werden."));
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.lotteryScrollView).getVisibility());
        assertFalse(lottery.isFinishing());
    }
}
