import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet, where the program starts: it creates the game canvas, shows it and starts its loop.
 * The statics set up the more-games page of the title menu.
 */
public class FarmTycoon extends MIDlet {
    // products shown on the more-games page, read from /gmg/product_N.<format>
    static int count = 3;
    static String format = "png";
    // the more-games menu entry, and whether choosing a product opens its page
    static boolean Enable_GMG = true;
    static boolean GMG_Dinamic = false;

    String[] productUrls = {"http://www.acme.example/ranch2", "http://www.acme.example/derby", "http://www.acme.example/farm"};
    String[] productNamesEn = {"Horse Ranch 2", "Derby Days", "Happy Farm"};
    String[] productNamesFr = {"Ranch de chevaux 2", "Jours de derby", "Ferme heureuse"};
    String[] productNamesEs = {"Rancho de caballos 2", "Días de derby", "Granja feliz"};

    private GameMain game;

    protected void startApp() {
        // startApp runs again after a pause, so the null check keeps a single canvas and a single
        // loop thread.
        if (game == null) {
            // GameMain's static vibrate and openExitMenu reach the display and the exit through
            // this field.
            GameMain.midlet = this;
            game = new GameMain();
            Display.getDisplay(this).setCurrent(game);
            game.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (game != null) {
            // Clearing running lets GameMain.run finish its current frame and then stop.
            game.running = false;
        }
    }

    // Ends the program.
    void exit() {
        // notifyDestroyed does not call destroyApp, so the loop is stopped here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
