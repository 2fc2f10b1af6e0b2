import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads a zone into the map screen over several frames, one step a frame, while the screen shows
 * gaugeValue (0 to 100). The last step clears transitionActive and saves the game.
 */
final class TransitionScene {
    /**
     * Steps 0 to 4 run on five frames, and the gauge shows 20, 40, 60, 80 and 100.
     */
    private static final int STEPS = 5;

    private StableScreen screen;
    private GameMain game;
    private int step = 0;

    public TransitionScene(StableScreen screen, byte target, int from) {
        this.screen = screen;
        this.game = screen.game;
        screen.gaugeValue = 0;
    }

    /**
     * target must be the same on every call until the last step clears transitionActive.
     */
    public void update(byte target, int from) {
        if (step == 0) {
            // A reload of the same zone during play keeps the player where they stand; a warp has
            // set playerX and playerY as absolute tiles, and setCamera clears the offsets.
            if (screen.pendingState == 1) {
                game.playerX += game.playerOffsetX;
                game.playerY += game.playerOffsetY;
            }
            // the step that ran into the edge, door or reload ends here
            game.moving = false;
            game.moveStep = 0;
            // The old zone's images are dropped and collected before the new zone loads, so both
            // are not held at once.
            screen.spriteTable = null;
            screen.spriteImgs = null;
            screen.horseTable = null;
            screen.horseImgs = null;
            game.runtime.gc();
            // The zone is 16 x 16 tiles, and the tile at x, y is index x + y * 16.
            screen.solidGrid = new boolean[256];
            screen.tileMap = readTileMap(target);
        } else if (step == 1) {
            // Needs the tile map read in step 0.
            StableScreen.markSolidTiles(screen.tileMap, screen.loadScene(target));
        } else if (step == 2) {
            screen.itemImg = ImageUtils.load("item");
            // The camera follows playerX and playerY as step 0 left them.
            screen.setCamera(game.playerX, game.playerY);
        } else if (step == 3) {
            // The screen shows the top left 2 x 2 blocks of the 3 x 3 cache; the rest fill as it
            // scrolls.
            screen.tileCache = new Image[9];
            // -1 marks a cache slot that holds no block yet.
            screen.cacheSlots = new byte[]{0, 1, -1, 3, 4, -1, -1, -1, -1};
            screen.renderTile(0, 0);
            screen.renderTile(1, 1);
            screen.renderTile(3, 3);
            screen.renderTile(4, 4);
        } else if (step == 4) {
            screen.lastZone = target;
            game.zone = target;
            screen.hideGauge = false;
            screen.pendingState = 0;
            screen.transitionActive = false;
            // The game is saved after zone is set, so the save holds the new zone.
            game.saveGame();
        }
        step++;
        // After step n the gauge is (n + 1) * 20, for example 60 after step 2.
        screen.gaugeValue = step * 100 / STEPS;
    }

    // The zone's tiles from /map/zone<id>.dat, one byte a tile, 16 tiles a row.
    private static short[] readTileMap(byte zone) {
        short[] tiles = new short[256];
        try {
            InputStream in = TransitionScene.class.getResourceAsStream("/map/zone" + zone + ".dat");
            for (int i = 0; i < tiles.length; i++) {
                // Tiles are the bytes 0 to 255. A file shorter than 256 bytes leaves -1 in the
                // tiles past its end, and a missing file leaves every tile 0.
                tiles[i] = (short) in.read();
            }
            in.close();
        } catch (Exception e) {
            System.out.println("Map load error : " + zone + " " + e);
        }
        return tiles;
    }
}
