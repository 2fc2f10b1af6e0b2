/*
 * Checks the title menu from a fresh start. Keys are pressed through GameHarness, and the menu's
 * private fields are read by reflection after each press. choose counts DOWN presses from entry 0,
 * so the entry numbers are positions in a menu of eight entries, 0 to 7. Settings and language are
 * also checked across restart, which rebuilds the MIDlet over the record stores that freshStart
 * emptied.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The title menu's jobs, from the real start, with keys pressed on the canvas. */
public class TitleMenuTest extends GameHarness {
    /**
     * This assumes the cursor is on entry 0, as it is on a fresh start without a save. Entry n is
     * n DOWN presses and then OK.
     */
    static void choose(int entry) throws Exception {
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        press(OK);
    }

    static boolean subMenuOpen() throws Exception {
        return ((Boolean) field(menu(), "subMenuOpen")).booleanValue();
    }

    @Test
    public void upAndDownWrapOverTheEntries() throws Exception {
        assertEquals(0, menuInt("menuIndex"));
        // UP from entry 0 wraps to entry 7, and DOWN from 7 wraps back to 0.
        press(UP);
        assertEquals(7, menuInt("menuIndex"));
        press(DOWN);
        assertEquals(0, menuInt("menuIndex"));
    }

    @Test
    public void withoutMoreGamesEntryFiveIsSkippedBothWays() throws Exception {
        // The flag is static, so it is restored in finally to keep it from carrying into later
        // tests. Five DOWN presses from 0 reach 6 because entry 5 is skipped, and UP from 6 lands
        // on 4.
        FarmTycoon.Enable_GMG = false;
        try {
            press(DOWN, DOWN, DOWN, DOWN, DOWN);
            assertEquals(6, menuInt("menuIndex"));
            press(UP);
            assertEquals(4, menuInt("menuIndex"));
        } finally {
            FarmTycoon.Enable_GMG = true;
        }
    }

    @Test
    public void newGameShowsTheStoryThenStartsOnTheMap() throws Exception {
        press(OK);
        assertTrue(subMenuOpen());
        assertEquals(1, menuInt("subMenuIndex"));
        int top = menuInt("storyScroll");
        // Holding DOWN must lower storyScroll from its value when the story opened.
        hold(DOWN);
        frames(5);
        release(DOWN);
        assertTrue(menuInt("storyScroll") < top);
        press(OK);
        waitFor("the map", () -> game.state == 4 && map() != null);
        assertEquals(4, game.zone);
        assertEquals(6, game.playerX + game.playerOffsetX);
        assertEquals(6, game.playerY + game.playerOffsetY);
    }

    @Test
    public void continueWithoutASaveShowsTheNoteUntilOk() throws Exception {
        choose(1);
        assertTrue(((Boolean) field(menu(), "showNoSaveModal")).booleanValue());
        // The state stays 3, the title menu, while the note is shown.
        assertEquals(3, game.state);
        press(OK);
        assertFalse(((Boolean) field(menu(), "showNoSaveModal")).booleanValue());
    }

    @Test
    public void helpPagesWrapAndReopenOnPageOne() throws Exception {
        choose(2);
        assertEquals(3, menuInt("subMenuIndex"));
        assertEquals("HORSE RANCH", game.helpText[0][0]);
        // Pages run 1 to 11. LEFT from 1 wraps to 11 and RIGHT from 11 wraps to 1. Closing with
        // CLR resets the page to 1 even after moving on to the KEYS page.
        press(LEFT);
        assertEquals(11, menuInt("helpPage"));
        assertEquals("RACES", game.helpText[0][0]);
        press(RIGHT);
        assertEquals(1, menuInt("helpPage"));
        press(RIGHT);
        assertEquals("KEYS", game.helpText[0][0]);
        press(CLR);
        assertFalse(subMenuOpen());
        assertEquals(1, menuInt("helpPage"));
    }

    @Test
    public void spanishHelpOpensWithElevenLinesLikeItsPaging() throws Exception {
        GameMain.language = 3;
        choose(2);
        assertEquals(11, game.helpText[0].length);
        // The fourth Spanish help file is read straight from the resources to check its first
        // line.
        assertEquals("TIEMPO", SpriteUtil.readLines("/howtoplay_es/howtoplay4.dat")[0]);
        press(RIGHT);
        assertEquals(11, game.helpText[0].length);
        assertEquals("TECLAS", game.helpText[0][0]);
    }

    @Test
    public void optionsWrapTheirValuesAndAreReadBackAtTheNextStart() throws Exception {
        choose(3);
        assertEquals(3, game.volume);
        // Volume runs 0 to 5 and wraps: 3, 4, 5, then 0, and LEFT from 0 gives 5.
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(0, game.volume);
        press(LEFT);
        assertEquals(5, game.volume);
        // The second row also wraps. LEFT from its start gives 4, RIGHT gives 0, and two LEFT
        // presses leave 3.
        press(DOWN, LEFT);
        assertEquals(4, game.selectedOption);
        press(RIGHT);
        assertEquals(0, game.selectedOption);
        press(LEFT, LEFT);
        press(DOWN, OK);
        assertEquals(0, GameMain.soundOn);
        // UP three times from row 2 comes back to row 2 because the rows wrap.
        press(UP, UP, UP);
        assertEquals(2, menuInt("cursor"));
        press(CLR);
        assertFalse(subMenuOpen());

        // These values must now come back from storage.
        restart();
        assertEquals(5, game.volume);
        assertEquals(3, game.selectedOption);
        assertEquals(0, GameMain.soundOn);
    }

    @Test
    public void aboutOpensAndCloses() throws Exception {
        choose(4);
        assertEquals(5, menuInt("subMenuIndex"));
        press(OK);
        assertTrue(subMenuOpen());
        press(CLR);
        assertFalse(subMenuOpen());
    }

    @Test
    public void moreGamesWrapShowsInfoAndResetsOnClose() throws Exception {
        choose(5);
        assertEquals(6, menuInt("subMenuIndex"));
        press(LEFT);
        // LEFT from product 0 wraps to the last product.
        assertEquals(FarmTycoon.count - 1, menuInt("productIndex"));
        press(RIGHT);
        assertEquals(0, menuInt("productIndex"));
        press(RIGHT, OK);
        assertTrue(((Boolean) field(menu(), "showInfo")).booleanValue());
        press(CLR);
        assertEquals(0, menuInt("productIndex"));
        assertFalse(((Boolean) field(menu(), "showInfo")).booleanValue());
        assertFalse(subMenuOpen());
    }

    @Test
    public void aLongProductNameIsShownWholeOnTwoLines() throws Exception {
        String name = "A product name of forty characters long!";
        GameMain.midlet.productNamesEn[0] = name;
        choose(5);
        frames(3);
        // Names are split after 33 characters, so the 40-character name gives 33 and 7. The name
        // is then cut to 34 characters while the page is open, and three frames later the second
        // line holds the single character left.
        assertEquals(name.substring(0, 33), field(menu(), "descLine1"));
        assertEquals(name.substring(33), field(menu(), "descLine2"));
        GameMain.midlet.productNamesEn[0] = name.substring(0, 34);
        frames(3);
        assertEquals(name.substring(33, 34), field(menu(), "descLine2"));
    }

    @Test
    public void languageIsStoredAndReadBackAtTheNextStart() throws Exception {
        choose(6);
        press(DOWN, OK);
        assertEquals(2, GameMain.language);
        assertFalse(subMenuOpen());

        // The language is set to 1 before the restart, so reading 2 afterwards can only come from
        // the stored record. The French message confirms it was applied.
        GameMain.language = 1;
        restart();
        assertEquals(2, GameMain.language);
        assertEquals("Bienvenue au bar ! Asseyez-vous et buvez un verre.", game.util.getMessage(28));
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        choose(7);
        waitFor("the game loop to end", () -> !game.running);
    }
}
