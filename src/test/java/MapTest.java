/*
 * Drives the real game on the map through GameHarness. Each test starts a new game from the title
 * menu, moves the player by key presses or by writing GameMain fields and asking for a reload,
 * then reads GameMain and StableScreen fields to check the outcome. newGame, goTo and zoneChange
 * return only after the map has settled, so later reads see a finished load. Time-driven rules are
 * reached by writing game.hour and letting endHour push the clock past that hour, instead of
 * waiting for real play time.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The map's jobs: zones, walking, warps, talking, time, horses, stamina, rest and the stall. */
public class MapTest extends GameHarness {
    /**
     * The first OK opens the story from entry 0 and the second leaves it for the map, as the title
     * menu test checks.
     */
    static void newGame() throws Exception {
        press(OK);
        press(OK);
        waitLoaded(null);
    }

    /**
     * A null old accepts any map. Passing the previous StableScreen makes the wait last until the
     * game has built a new one, so the map already shown is not taken for the reloaded one. The
     * two frames let the new map run before the test reads it.
     */
    static void waitLoaded(StableScreen old) throws Exception {
        waitFor("the zone to load", () -> map() != null && map() != old && !map().transitionActive && !game.stateChange);
        frames(2);
    }

    // Sends the player to a tile of a zone the way the game itself does: the map is made anew
    // and loads game.zone with the player there.
    static void goTo(int zone, int x, int y) throws Exception {
        // Kept so that waitLoaded can tell the rebuilt map from this one.
        StableScreen old = map();
        game.zone = (byte) zone;
        game.playerX = x;
        game.playerY = y;
        // Offsets are zeroed so that tileX and tileY return exactly the x and y set here.
        game.playerOffsetX = 0;
        game.playerOffsetY = 0;
        // State 4 is the map, as the title menu test checks with game.state == 4. Raising
        // stateChange makes the game switch on a later frame, which builds a fresh StableScreen
        // for game.zone.
        game.nextState = 4;
        game.nextStateArg = 4;
        game.stateChange = true;
        waitLoaded(old);
    }

    /**
     * The tile column is playerX plus playerOffsetX; tileY adds the row the same way.
     */
    static int tileX() {
        return game.playerX + game.playerOffsetX;
    }

    static int tileY() {
        return game.playerY + game.playerOffsetY;
    }

    // One press of a direction: a step, or a bump into what stands there.
    static void step(int key) throws Exception {
        press(key);
        waitFor("the step to end", () -> !game.moving);
        frames(1);
    }

    // Lets game time run past the end of the current hour.
    static void endHour() throws Exception {
        // The hour is read before the clock is pushed, so the wait ends on any change, including
        // 23 to 0 at midnight.
        int hour = game.hour;
        game.minuteTick = 200;
        waitFor("the hour to pass", () -> game.hour != hour);
        frames(1);
    }

    /**
     * Unlike goTo, the zone is entered by walking over an edge or door. The wait is on the map's
     * lastZone and the end of its transition, and five more frames let the new zone settle.
     */
    static void zoneChange(int key, int zone) throws Exception {
        press(key);
        waitFor("the next zone", () -> map().lastZone == zone && !map().transitionActive);
        frames(5);
    }

    @Test
    public void continueResumesTheSavedGameOnTheMap() throws Exception {
        // Walking into zone 50 is what writes the save here, since the test calls no save. After
        // the restart the cursor starts on entry 1, and OK brings back zone 50, tile (0,13) and
        // the money set before the walk.
        newGame();
        goTo(1, 15, 13);
        game.money = 1234;
        zoneChange(RIGHT, 50);
        restart();
        assertEquals(1, menuInt("menuIndex"));
        press(OK);
        waitLoaded(null);
        assertEquals(50, game.zone);
        assertEquals(0, tileX());
        assertEquals(13, tileY());
        assertEquals(1234, game.money);
    }

    @Test
    public void zoneLoadingFillsTheGaugeThenTheTilesObjectsHorsesAndCamera() throws Exception {
        press(OK, OK);
        // The gauge is caught above zero while loading, then checked at 100 once the load ends.
        waitFor("the loading gauge", () -> map() != null && map().gaugeValue > 0);
        waitLoaded(null);
        assertEquals(100, map().gaugeValue);
        goTo(1, 11, 11);
        assertEquals(1, map().lastZone);
        // Grids are 16 tiles wide and indexed x + (y << 4), so this is column 11, row 10, index
        // 171; its top bit must be set.
        assertEquals(0x80, map().tileMap[11 + (10 << 4)] & 0x80);
        // Index 3 + 240 = 243 is column 3, row 15.
        assertTrue(map().solidGrid[3 + (15 << 4)]);
        assertEquals(27, map().spriteTable.length);
        assertEquals(0, map().horseTable[0][0]);
        // -99 marks a horse slot that is not on the map, as the dead-horse test also shows.
        assertEquals(-99, map().horseTable[1][0]);
        assertEquals(1, field(map(), "viewCol"));
        assertEquals(11, tileX());
        assertEquals(11, tileY());
    }

    @Test
    public void theSixAndEighteenOClockReloadsKeepThePlayerWhereTheyStand() throws Exception {
        // From (9,4), DOWN then RIGHT leaves the player on (10,5). That tile must survive both the
        // 18:00 reload into night and the 06:00 reload into day.
        newGame();
        goTo(50, 9, 4);
        step(DOWN);
        step(RIGHT);
        game.hour = 17;
        endHour();
        // Null is passed because the reload may already have replaced the map; the wait then only
        // covers the transition and state change.
        waitLoaded(null);
        assertFalse(game.isDaytime);
        assertEquals(10, tileX());
        assertEquals(5, tileY());
        game.hour = 5;
        endHour();
        waitLoaded(null);
        assertTrue(game.isDaytime);
        assertEquals(10, tileX());
        assertEquals(5, tileY());
    }

    @Test
    public void walkingTakesOneTileAPressAndKeepsOnWhileHeld() throws Exception {
        newGame();
        step(UP);
        assertEquals(6, tileX());
        assertEquals(5, tileY());
        hold(DOWN);
        frames(13);
        release(DOWN);
        waitFor("the release", () -> !game.keyHeld);
        frames(2);
        waitFor("the last step", () -> !game.moving);
        frames(1);
        // From row 5 at least two steps must have been taken while the key was held. The count
        // depends on timing, so only a lower bound is checked.
        assertTrue(tileY() >= 7);
        // 54 is the character code of '6', which moves right as RIGHT does: column 6 to 7.
        step(KEY_NUM6);
        assertEquals(7, tileX());
    }

    static final int KEY_NUM6 = 54;

    @Test
    public void wallsObjectsPeopleAndMapEdgesBlock() throws Exception {
        newGame();
        // LEFT is blocked from the start tile (6,6), so the column stays 6.
        step(LEFT);
        assertEquals(6, tileX());
        goTo(3, 4, 12);
        step(DOWN);
        assertEquals(12, tileY());
        goTo(3, 5, 3);
        step(UP);
        assertEquals(3, tileY());
        // Row 0 of zone 50 is the map's top edge, so UP neither moves the player nor changes the
        // zone.
        goTo(50, 5, 0);
        step(UP);
        assertEquals(0, tileY());
        assertEquals(50, game.zone);
    }

    @Test
    public void theCameraScrollsAndStopsAtTheMapEdge() throws Exception {
        newGame();
        goTo(4, 8, 8);
        assertEquals(1, field(map(), "viewCol"));
        // Three steps left from column 8 reach column 5. The camera reaches column 0 after two
        // steps and stays there on the third.
        step(LEFT);
        step(LEFT);
        assertEquals(0, field(map(), "viewCol"));
        step(LEFT);
        assertEquals(0, field(map(), "viewCol"));
        assertEquals(5, tileX());
    }

    @Test
    public void edgesAndDoorsLeadToTheirZoneAndTile() throws Exception {
        newGame();
        goTo(4, 7, 13);
        zoneChange(DOWN, 1);
        assertEquals(11, tileX());
        assertEquals(11, tileY());
        goTo(1, 15, 14);
        // The row carries across the right edge, 14 leaving and 14 arriving, while the column
        // becomes 0.
        zoneChange(RIGHT, 50);
        assertEquals(0, tileX());
        assertEquals(14, tileY());
        goTo(50, 12, 6);
        zoneChange(UP, 5);
        assertEquals(7, tileX());
        assertEquals(13, tileY());
    }

    @Test
    public void walkingIntoSomeoneShowsTheirMessageAndTimeStandsStill() throws Exception {
        // Language 3 gives the Spanish texts expected below.
        GameMain.language = 3;
        newGame();
        goTo(51, 5, 9);
        step(DOWN);
        assertTrue(game.messageOpen);
        assertTrue(game.messageId == 26 || game.messageId == 27);
        assertTrue(game.messageText.startsWith(game.messageId == 26 ? "Buen día" : "¿Has visto"));
        int tick = game.minuteTick;
        // While the message is open the clock does not tick and UP does not move the player. Only
        // after OK closes it does UP reach row 8.
        step(UP);
        assertEquals(tick, game.minuteTick);
        assertEquals(9, tileY());
        press(OK);
        assertFalse(game.messageOpen);
        step(UP);
        assertEquals(8, tileY());
    }

    @Test
    public void midnightResetsTheDayAndTheCalendarRollsOver() throws Exception {
        newGame();
        game.dailyFlags[3] = true;
        game.raceDone = true;
        game.shopStock[12] = 0;
        // Ending 23:00 on day 19 gives day 20, turns raceSeason on, clears the daily flags and
        // raceDone, and refills shop stock 12 to 99.
        game.day = 19;
        game.hour = 23;
        endHour();
        assertEquals(0, game.hour);
        assertEquals(20, game.day);
        assertTrue(game.raceSeason);
        assertFalse(game.dailyFlags[3]);
        assertFalse(game.raceDone);
        assertEquals(99, game.shopStock[12]);

        game.day = 150;
        game.hour = 23;
        endHour();
        assertEquals(1, game.season);
        // The season change reloads the zone, so the test waits for that before going on.
        waitLoaded(null);

        // Day 364 of year 1 rolls over to day 1 of year 2.
        game.day = 364;
        game.year = 1;
        game.hour = 23;
        endHour();
        assertEquals(1, game.day);
        assertEquals(2, game.year);
    }

    @Test
    public void everyTwoHoursAHorseTakesItsPenaltiesOrBonuses() throws Exception {
        newGame();
        // With horse field 12 set, ending hour 7 takes field 1 from 50 to 47 and leaves field 3 at
        // 97 and horseStats[0][4] at 2.
        game.horses[0][12] = 1;
        game.horses[0][1] = 50;
        game.hour = 7;
        endHour();
        assertEquals(47, game.horses[0][1]);
        assertEquals(97, game.horses[0][3]);
        assertEquals(2, map().horseStats[0][4]);

        // With field 12 cleared, horseStats[0][3] at 15 and stall level 3, ending hour 9 takes
        // field 1 from 47 to 53, field 3 to 100 and horseStats[0][4] to 0.
        game.horses[0][12] = 0;
        map().horseStats[0][3] = 15;
        game.stallLevels[0] = 3;
        game.hour = 9;
        endHour();
        assertEquals(53, game.horses[0][1]);
        assertEquals(100, game.horses[0][3]);
        assertEquals(0, map().horseStats[0][4]);
    }

    @Test
    public void aHorseAtZeroDiesAndLeavesTheMap() throws Exception {
        newGame();
        goTo(1, 11, 11);
        // Field 1 at 1 falls to 0 and opens dialog 8. The horse is marked -99 in both game.horses
        // and the map's horseTable only after OK.
        game.horses[0][1] = 1;
        game.hour = 9;
        endHour();
        assertEquals(0, game.horses[0][1]);
        assertTrue(map().dialogOpen);
        assertEquals(8, map().dialogMode);
        press(OK);
        assertEquals(-99, game.horses[0][0]);
        assertEquals(-99, map().horseTable[0][0]);
        assertFalse(map().dialogOpen);
    }

    @Test
    public void staminaDrainsAwayFromHomeOnly() throws Exception {
        newGame();
        // The new game starts at home in zone 4, where an hour leaves stamina at 100. In zone 1
        // the same hour takes 1.
        endHour();
        assertEquals(100, game.stamina);
        goTo(1, 11, 11);
        endHour();
        assertEquals(99, game.stamina);
    }

    @Test
    public void exhaustionTreatmentCostsOneThousandAndSendsThePlayerHome() throws Exception {
        newGame();
        goTo(1, 11, 11);
        game.stamina = 0;
        endHour();
        assertTrue(map().dialogOpen);
        assertEquals(2, map().dialogMode);
        StableScreen old = map();
        press(OK);
        waitLoaded(old);
        // The new game's money less the 1000 fee leaves 2000. Stamina returns to 100 and the
        // player wakes on the new-game tile (6,6) of zone 4.
        assertEquals(2000, game.money);
        assertEquals(100, game.stamina);
        assertFalse(game.recovering);
        assertEquals(4, game.zone);
        assertEquals(6, tileX());
        assertEquals(6, tileY());
    }

    @Test
    public void exhaustionWithoutTheMoneyStartsTheSlowRecovery() throws Exception {
        newGame();
        goTo(1, 11, 11);
        game.money = 500;
        game.stamina = 0;
        endHour();
        StableScreen old = map();
        press(OK);
        waitLoaded(old);
        assertEquals(500, game.money);
        assertTrue(game.recovering);
        assertEquals(3, ((Byte) field(map(), "eventTimer")).intValue());
        // recoveryTicks is written to 40 so that the recovery ends within the wait. eventTimer
        // reads 3 during the recovery and 110 after it.
        game.recoveryTicks = 40;
        waitFor("the recovery to end", () -> !game.recovering);
        assertEquals(110, ((Byte) field(map(), "eventTimer")).intValue());
    }

    @Test
    public void restingAtNightRestoresStaminaUntilSix() throws Exception {
        newGame();
        // The first LEFT is a bump at the starting hour and opens nothing. The same bump at 21:00
        // with stamina 40 offers rest.
        step(LEFT);
        assertFalse(map().dialogOpen);
        game.hour = 21;
        game.stamina = 40;
        step(LEFT);
        assertTrue(map().dialogOpen);
        assertEquals(1, map().dialogMode);
        press(OK);
        waitFor("the morning", () -> game.hour == 6);
        assertEquals(100, game.stamina);
        assertFalse((Boolean) field(map(), "resting"));
    }

    @Test
    public void aHorseSentIntoTheStableStandsInItsStall() throws Exception {
        newGame();
        goTo(1, 4, 4);
        // LEFT from (4,4) in zone 1 offers dialog 0. OK sets horse field 14 and takes the horse
        // off this map.
        step(LEFT);
        assertTrue(map().dialogOpen);
        assertEquals(0, map().dialogMode);
        press(OK);
        assertEquals(1, game.horses[0][14]);
        assertEquals(-99, map().horseTable[0][0]);

        goTo(13, 6, 7);
        // In zone 13 the same horse is on the map again, and LEFT from (6,7) opens its stall menu.
        assertEquals(0, map().horseTable[0][0]);
        step(LEFT);
        assertTrue(game.stallMenuOpen);
        assertEquals(0, game.selectedHorse);
        press(CLR);
        assertFalse(game.stallMenuOpen);
    }

    @Test
    public void theSavedGameRestoresEveryValue() throws Exception {
        newGame();
        game.money = 777;
        game.horses[0][1] = 42;
        game.inventory[6] = 9;
        game.questType = 2;
        game.dailyFlags[3] = true;
        // Each value is written, saved, overwritten and then loaded back, so every assertion can
        // only pass through the saved record.
        game.saveGame();
        game.money = 0;
        game.horses[0][1] = 1;
        game.inventory[6] = 0;
        game.questType = 0;
        game.dailyFlags[3] = false;
        assertTrue(game.loadSavedGame());
        assertEquals(777, game.money);
        assertEquals(42, game.horses[0][1]);
        assertEquals(9, game.inventory[6]);
        assertEquals(2, game.questType);
        assertTrue(game.dailyFlags[3]);
    }
}
