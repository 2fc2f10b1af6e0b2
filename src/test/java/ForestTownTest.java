/*
 * Drives the real game loop through GameHarness's key presses, frame waits and field access, with
 * MapTest placing the player, and checks the forest tools, the quest giver, the race manager and
 * the drunks by the fields they change. Rolls are fixed first where a result depends on them, and
 * each test starts from MapTest.newGame with 3000 money.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** Tools and harvest in the forest, quests, races and the drunks' game. */
public class ForestTownTest extends GameHarness {
    /**
     * Key codes of the digits 0 to 3, the same values as the canvas's KEY_NUM0 to KEY_NUM3.
     */
    static final int KEY_0 = 48, KEY_1 = 49, KEY_2 = 50, KEY_3 = 51;

    // The game's dice give value % bound from here on, so a test knows every roll.
    static void rollAlways(int value) throws Exception {
        // Replaces SpriteUtil's private Random, so random(min, max) returns min + value % (max -
        // min + 1); for example random(11, 13) with value 30 gives 11 + 0 = 11.
        setField(game.util, "rand", new Random() {
            public int nextInt(int bound) {
                return value % bound;
            }
        });
    }

    /**
     * The swing counts as over when equipTool returns to -99; two more frames pass before a test
     * reads the outcome.
     */
    static void swing(int toolKey) throws Exception {
        press(toolKey);
        waitFor("the swing to end", () -> map().equipTool == -99);
        frames(2);
    }

    static int result() throws Exception {
        // The tests below read 0 as a harvest that worked and 1 as one that failed.
        return ((Byte) field(map(), "rewardResult")).intValue();
    }

    static boolean rewardShown() throws Exception {
        return (Boolean) field(map(), "rewardShown");
    }

    // Faces the wheat plant at (12, 3) of a forest zone from the tile below it.
    static void faceWheat() throws Exception {
        MapTest.newGame();
        MapTest.goTo(60, 12, 4);
        MapTest.step(UP);
    }

    @Test
    public void theSickleHarvestsTheFacedPlantIntoTheRewardBox() throws Exception {
        faceWheat();
        rollAlways(0);
        swing(KEY_1);
        assertTrue(rewardShown());
        assertEquals(0, result());
        assertEquals(13, ((Byte) field(map(), "rewardItem")).intValue());
        assertEquals(1, game.inventory[13]);
        assertEquals(1, game.toolUses[2]);
        // The grid index is x + (y << 4), so tile (12, 3) is 60; once it is cleared the next step
        // up reaches row 3.
        assertFalse(map().solidGrid[12 + (3 << 4)]);
        press(OK);
        assertFalse(rewardShown());
        MapTest.step(UP);
        assertEquals(3, MapTest.tileY());
    }

    @Test
    public void aRollAboveLevelTimesThirtyFailsAndLeavesThePlant() throws Exception {
        faceWheat();
        // At sickle level 1 a roll of 30 fails: the box still shows, but nothing is added and the
        // plant stays solid.
        rollAlways(30);
        swing(KEY_1);
        assertTrue(rewardShown());
        assertEquals(1, result());
        assertEquals(0, game.inventory[13]);
        assertTrue(map().solidGrid[12 + (3 << 4)]);
    }

    @Test
    public void toolsLevelUpAtTheirThresholdUpToFive() throws Exception {
        faceWheat();
        rollAlways(0);
        // Nine uses plus this swing reach levelThresholds[1] = 10, so the sickle moves to level 2
        // and its count restarts at 0.
        game.toolUses[2] = 9;
        swing(KEY_1);
        assertEquals(2, game.sickleLevel);
        assertEquals(0, game.toolUses[2]);

        MapTest.goTo(60, 12, 10);
        MapTest.step(LEFT);
        // Level 5 is the top: the hammer's swing succeeds, yet its level and its use count of 3
        // stay as they were.
        game.hammerLevel = 5;
        game.toolUses[1] = 3;
        swing(KEY_3);
        assertEquals(5, game.hammerLevel);
        assertEquals(3, game.toolUses[1]);
        assertEquals(0, result());
    }

    @Test
    public void aFullStackStaysAtOneHundredTwenty() throws Exception {
        faceWheat();
        rollAlways(0);
        // 120 is the cap of a stack; a harvest into a full one adds nothing.
        game.inventory[13] = 120;
        swing(KEY_1);
        assertEquals(120, game.inventory[13]);
    }

    @Test
    public void theHammerDoesNothingInSeasonThree() throws Exception {
        MapTest.newGame();
        // In season 3 the hammer's target at (12, 9) stays solid and no use is counted.
        game.season = 3;
        MapTest.goTo(60, 12, 10);
        MapTest.step(UP);
        swing(KEY_3);
        assertFalse(rewardShown());
        assertEquals(0, game.toolUses[1]);
        assertTrue(map().solidGrid[12 + (9 << 4)]);
    }

    @Test
    public void aQuestIsOfferedAcceptedFollowedAndPaid() throws Exception {
        MapTest.newGame();
        MapTest.goTo(64, 6, 8);
        MapTest.step(UP);
        assertTrue(game.messageOpen);
        assertEquals(63, game.messageId);
        press(OK);
        assertTrue(map().dialogOpen);
        // Offers 11, 12 and 13 become quest types 3, 2 and 1.
        int offer = map().dialogMode;
        assertTrue(offer >= 11 && offer <= 13);
        press(KEY_1);
        assertEquals(1, game.questState);
        assertEquals(offer == 11 ? 3 : (offer == 12 ? 2 : 1), game.questType);

        press(KEY_0);
        assertEquals(15, map().dialogMode);
        press(OK);
        assertFalse(map().dialogOpen);

        // Type 1 needs 20 of item 0, type 2 ten of item 6, type 3 ten of item 4; the five extra
        // show that only the needed count is taken.
        int need = game.questType == 1 ? 0 : (game.questType == 2 ? 6 : 4);
        game.inventory[need] = (need == 0 ? 20 : 10) + 5;
        MapTest.step(UP);
        assertTrue(map().dialogOpen);
        assertEquals(14, map().dialogMode);
        press(OK);
        assertEquals(3000 + (need == 0 ? 500 : (need == 6 ? 3000 : 1500)), game.money);
        assertEquals(5, game.inventory[need]);
        assertEquals(0, game.questType);
        assertEquals(0, game.questState);
    }

    @Test
    public void aQuestWhoseItemsAreHeldIsReadyOnAcceptAndPaysThroughItsMessage() throws Exception {
        MapTest.newGame();
        game.inventory[0] = 20;
        game.inventory[4] = 10;
        game.inventory[6] = 10;
        // The same giver at (6, 7), faced from the left.
        MapTest.goTo(64, 5, 7);
        MapTest.step(RIGHT);
        press(OK);
        // With every quest's items already held, accepting leaves the quest ready (state 2) at
        // once.
        press(OK);
        assertEquals(2, game.questState);
        MapTest.step(RIGHT);
        assertTrue(game.messageOpen);
        assertEquals(game.questType == 1 ? 65 : (game.questType == 2 ? 66 : 64), game.messageId);
        press(OK);
        assertEquals(14, map().dialogMode);
        int reward = game.questReward;
        press(OK);
        assertEquals(3000 + reward, game.money);
    }

    @Test
    public void aRaceTakesTheFeeForAnExistingHorseAndRunsOnceADay() throws Exception {
        MapTest.newGame();
        game.raceSeason = true;
        MapTest.goTo(3, 5, 3);
        MapTest.step(UP);
        assertTrue(map().dialogOpen);
        assertEquals(4, map().dialogMode);
        press(OK);
        assertEquals(6, map().dialogMode);
        // The second horse slot is empty in a new game, so picking it gives dialog 7 and takes no
        // fee.
        press(KEY_2);
        assertEquals(7, map().dialogMode);
        assertEquals(3000, game.money);
        press(OK);
        assertEquals(6, map().dialogMode);
        // The first horse runs and its 1000 fee is taken; after the race the map reloads zone 3
        // and the manager answers with dialog 9 for the rest of the day.
        press(KEY_1);
        waitFor("the race", () -> game.state == 9);
        assertEquals(2000, game.money);
        assertEquals(0, game.raceHorse);
        press(OK);
        MapTest.waitLoaded(null);
        assertTrue(game.raceDone);
        assertEquals(3, game.zone);
        MapTest.step(UP);
        assertEquals(9, map().dialogMode);
    }

    @Test
    public void withoutOneThousandTheRaceManagerSaysSo() throws Exception {
        MapTest.newGame();
        game.raceSeason = true;
        // One short of the 1000 fee: dialog 5 replaces the horse choice and the money is left
        // alone.
        game.money = 999;
        MapTest.goTo(3, 5, 3);
        MapTest.step(UP);
        press(OK);
        assertEquals(5, map().dialogMode);
        press(OK);
        assertFalse(map().dialogOpen);
        assertEquals(999, game.money);
    }

    @Test
    public void outOfRaceSeasonTheManagerTellsWhenRacesRun() throws Exception {
        MapTest.newGame();
        MapTest.goTo(3, 5, 3);
        MapTest.step(UP);
        assertFalse(map().dialogOpen);
        assertTrue(game.messageOpen);
        assertEquals(55, game.messageId);
    }

    @Test
    public void theDrunksPlayOnceADay() throws Exception {
        MapTest.newGame();
        // The drunks at (9, 6) of zone 10: their game is state 8, CLR leaves it, and dailyFlags[3]
        // makes them answer with dialog 10 afterwards.
        MapTest.goTo(10, 9, 7);
        MapTest.step(UP);
        assertEquals(3, map().dialogMode);
        press(OK);
        waitFor("the drunks' game", () -> game.state == 8);
        press(CLR);
        MapTest.waitLoaded(null);
        assertTrue(game.dailyFlags[3]);
        assertEquals(10, game.zone);
        MapTest.step(UP);
        assertEquals(10, map().dialogMode);
    }
}
