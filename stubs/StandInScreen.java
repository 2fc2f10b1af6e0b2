import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN, not the game's own screen. The race (state 9), the drunks' game (state 8) and the
 * stall menu are screens of the full game that the map only hands over to; each would outgrow
 * its callers. This plain panel names what it stands for and the horse, and on OK or CLR returns:
 * the race sets raceDone, the drunks' game dailyFlags[3], both go back to the state they came
 * from (nextStateArg); the stall closes its panel. It has no outcome, prize or menu of its own.
 */
final class StandInScreen {
    static final int STALL = 0;
    static final int DRUNKS = 8;
    static final int RACE = 9;

    private GameMain game;
    private int kind;

    StandInScreen(GameMain game, int kind) {
        this.game = game;
        this.kind = kind;
    }

    // Handles the key of this frame, then draws the panel.
    void paint(Graphics g, int key) {
        if (key == 8 || key == 53 || key == 99) {
            if (kind == STALL) {
                game.stallMenuOpen = false;
                return;
            }
            if (kind == RACE) {
                game.raceDone = true;
            } else {
                game.dailyFlags[3] = true;
            }
            game.stateChange = true;
            game.nextState = game.nextStateArg;
            game.nextStateArg = kind;
        }
        String name = (kind == RACE) ? "Race" : ((kind == DRUNKS) ? "Drunks' game" : "Stall");
        int horse = (kind == RACE) ? game.raceHorse : game.selectedHorse;
        int y = game.centerY - 40;
        SpriteUtil.drawBox(20, y, game.screenWidth - 40, 80, 0x4F3819, g);
        SpriteUtil.drawBox(22, y + 2, game.screenWidth - 44, 76, 0xF8D7B6, g);
        g.setColor(0x000000);
        g.setFont(game.util.font);
        g.drawString("[stand-in] " + name, 30, y + 8, Graphics.TOP | Graphics.LEFT);
        if (kind != DRUNKS) {
            g.drawString("Horse " + (horse + 1), 30, y + 28, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString("(OK)/(CLR)", 30, y + 54, Graphics.TOP | Graphics.LEFT);
    }
}
