/*
 * Runs the title menu and its sub screens. Each paint call first applies the key in
 * game.pressedKey to the open sub screen or to the top-level list, then draws the whole menu for
 * that frame. Input and drawing share fields such as menuIndex, subMenuOpen, subMenuIndex, cursor,
 * helpPage, productIndex, storyScroll and showNoSaveModal. Choices act by writing GameMain fields
 * (next state, volume, language, sound) rather than by returning values. When
 * FarmTycoon.Enable_GMG is false, list entry 5 is skipped by both the key handling and the
 * drawing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps all menu state in its own fields. It is driven only through paint, which handles input and
 * drawing in one call.
 */
final class MoreGamesMenu {
    private TextRenderer textRenderer;

    private GameMain game;
    private Image[] images = null;
    /**
     * Label strips for the other languages. Slots 0 and 1 are the normal and highlighted strips
     * for language 2, slots 2 and 3 the same for language 3. Language 1 uses images[6] and
     * images[7].
     */
    private Image[] fontImages = new Image[4];

    /**
     * Gallery size, read once from FarmTycoon.count. It sizes productImages and productNames and
     * bounds the wrap of productIndex.
     */
    private int productCount = FarmTycoon.count;
    private Image[] productImages = new Image[productCount];

    private Image[] arrowImages = new Image[4];
    private String[] productNames = new String[productCount];
    /**
     * The current product name split over two text lines. Names over 33 characters are cut at
     * character 33; shorter names get a single space as the second line.
     */
    private String descLine1, descLine2;

    private SpriteUtil sprites;
    /**
     * Fixed top-left positions of four cloud sprites. The first three use images[2], [3] and [4]
     * in order, and the fourth reuses images[4].
     */
    private int[] cloudX = new int[4];
    private int[] cloudY = new int[4];

    /**
     * Highlighted top-level entry, 0 to 7. Entry 1 loads the saved game, so the constructor starts
     * on it when a save exists.
     */
    private int menuIndex = 0;
    /**
     * Pointer y offsets for each entry, added to centerY - 141. The spacing alternates between 23
     * and 42 pixels.
     */
    private int[] menuOffsets;

    /**
     * animFrame selects pointer image images[8 + animFrame] and stops at 2; animTick counts the
     * paints between frame steps.
     */
    private int animFrame = 0;
    private int animTick = 0;

    // index of the open sub screen (menu entry + 1)
    private int subMenuIndex = 0;
    private boolean subMenuOpen = false;

    /**
     * Top-left corner of the sub-screen panel, computed in the constructor.
     */
    private int[] panelPos = new int[2];
    /**
     * Top-left corner of a 176 by 204 area centred on the screen, where the popup backdrop tiles
     * are drawn.
     */
    private int  originX = 0;
    private int  originY = 0;
    private int panelWidth = 155;
    private int panelHeight = 146;

    /**
     * Current help page, 1 to 11, wrapping at both ends. It is set back to 1 when help closes, so
     * help reopens on the first page.
     */
    private int helpPage = 1;
    /**
     * Row cursor shared by the settings and language screens, kept in 0..2 by wrap-around. It is
     * never reset when a screen opens, so a screen starts on the row used last.
     */
    private int cursor = 0;
    /**
     * Product shown in the gallery. It returns to 0 when the gallery closes or a product page is
     * requested.
     */
    private int  productIndex = 0;

    // vertical scroll offset of the story text
    private int storyScroll = 55;
    /**
     * While true, up and down are ignored, and the next fire key only closes the no-save note
     * drawn at the end of paint.
     */
    private boolean showNoSaveModal = false;

    public MoreGamesMenu(GameMain game) {
        // Example: with menuIndex 3 the pointer is drawn at y = centerY - 141 + 88.
        this.menuOffsets = new int[]{0, 23, 65, 88, 130, 153, 195, 218};

    	this.game = game;
        this.sprites = new SpriteUtil(game.screenWidth, game.screenHeight);
        this.cloudX[0] = 148;
        this.cloudX[1] = 10;
        this.cloudX[2] = 100;
        this.cloudX[3] = 120;
        this.cloudY[0] = 41;
        this.cloudY[1] = 10;
        this.cloudY[2] = 100;
        this.cloudY[3] = 130;

        // Centres a 176 by 204 area. On a 240x320 screen, originX is (240 - 176) / 2 = 32 and
        // originY is (320 - 204) / 2 = 58.
        this.originX = ((game.screenWidth - 176) / 2);
        this.originY = ((game.screenHeight - 204) / 2);

        // Centres the 155 by 146 panel and moves it 10 pixels down. On 240x320 it starts at x =
        // 120 - 77 = 43 and y = 160 - 73 + 10 = 97.
        this.panelPos[0] = (game.screenWidth / 2 - panelWidth / 2);
        this.panelPos[1] = (game.screenHeight / 2 - panelHeight / 2) + 10 ;

        // With a save, the highlight starts on entry 1; otherwise it starts on entry 0.
        if (game.hasSave) {
            this.menuIndex = 1;
        }
        // The drawing code uses these slot numbers directly. Slots 6 and 7 are the language-1
        // label strips, 8 to 10 the pointer frames and 11 the popup tiles. Slots 12, 23 and 24
        // hold the bottom hint per language, 13, 19 and 20 the close hint, 15 to 17 the settings
        // labels, and 18 the settings markers and bars.
        this.images = new Image[25];
        this.images[0] = SpriteUtil.loadImage("title_bg240");
        this.images[1] = SpriteUtil.loadImage("menu_back");
        this.images[2] = SpriteUtil.loadImage("cloude_b");
        this.images[3] = SpriteUtil.loadImage("cloude_m");
        this.images[4] = SpriteUtil.loadImage("cloude_s");
        this.images[5] = SpriteUtil.loadImage("title_horse");
        this.images[6] = SpriteUtil.loadImage("menu_font1");
        this.images[7] = SpriteUtil.loadImage("menu_font2");
        this.images[8] = SpriteUtil.loadImage("shoot1");
        this.images[9] = SpriteUtil.loadImage("shoot2");
        this.images[10] = SpriteUtil.loadImage("shoot3");
        this.images[11] = SpriteUtil.loadImage("POP_05");
        this.images[12] = SpriteUtil.loadImage("select");
        this.images[13] = SpriteUtil.loadImage("clr");
        this.images[14] = SpriteUtil.loadImage("page");
        this.images[15] = SpriteUtil.loadImage("cfg_name");
        this.images[16] = SpriteUtil.loadImage("cfg_name_fr");
        this.images[17] = SpriteUtil.loadImage("cfg_name_es");
        this.images[18] = SpriteUtil.loadImage("menu_option");
        this.images[19] = SpriteUtil.loadImage("clr_fr");
        this.images[20] = SpriteUtil.loadImage("clr_es");
        this.images[21] = SpriteUtil.loadImage("page_fr");
        this.images[22] = SpriteUtil.loadImage("page_es");
        this.images[23] = SpriteUtil.loadImage("select_fr");
        this.images[24] = SpriteUtil.loadImage("select_es");
        this.fontImages[0] = SpriteUtil.loadImage("menu_font1_fr");
        this.fontImages[1] = SpriteUtil.loadImage("menu_font2_fr");
        this.fontImages[2] = SpriteUtil.loadImage("menu_font1_es");
        this.fontImages[3] = SpriteUtil.loadImage("menu_font2_es");

        // Gallery art comes from a separate /gmg folder and is loaded after the menu art.
        this.loadProductImages();

        textRenderer = new TextRenderer(game.screenWidth, game.screenHeight);
    }

    /**
     * Loads product_1 to product_N using the extension from FarmTycoon.format, then the four
     * gallery arrows: left, right, ok and back. Any exception is printed, and the loads after it
     * do not run.
     */
    private void loadProductImages() {
        try {
        	String imgFormat = FarmTycoon.format;
     	    System.out.println("MoreGames-Format=== "+imgFormat);

            for (int i = 0; i < productCount; i++) {
               // Example: with the format png, product 1 is read from /gmg/product_1.png. File
               // numbers start at 1, while array slots start at 0.
               productImages[i] = Image.createImage("/gmg/product_" +(i + 1) + "." + imgFormat);
            }

            arrowImages[0] = Image.createImage("/gmg/gmg_arrow_left.png");
            arrowImages[1] = Image.createImage("/gmg/gmg_arrow_right.png");
            arrowImages[2] = Image.createImage("/gmg/gmg_arrow_ok.png");
            arrowImages[3] = Image.createImage("/gmg/gmg_arrow_back.png");
        } catch (Exception e) {
        	System.out.println("GMG_Load Error : "+e);
        }
    }

    // handles the pressed key, then draws the menu
    public final void paint(Graphics g) {
        // A value of -99 skips all key handling below, so only the animation and drawing run this
        // frame.
        int key = game.pressedKey;
        if (key != -99) {
            // While a sub screen is open, keys go only to that screen, chosen by subMenuIndex, and
            // the top-level list ignores them.
            if (subMenuOpen) {
                switch (subMenuIndex) {
                    case 1:
                        // Story screen (entry 0). Fire starts a new game and requests state 4 with
                        // argument 3 through the stateChange fields.
                        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                            game.stateChange = true;
                            game.nextState = 4;
                            game.nextStateArg = 3;
                            game.startNewGame();
                        } else if (key == 99) {
                            subMenuOpen = false;
                        }
                        break;

                    case 3:
                        // Help pages wrap: left from page 1 goes to 11, and right from 11 goes to
                        // 1. Each turn rebuilds game.helpText from that page's file for the
                        // current language; the folder and the last loadText argument (10, 13 or
                        // 11) depend on the language.
                        if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                            game.helpText = null;
                            // An empty array is set before loading, so a language outside 1 to 3
                            // leaves this empty text in place.
                            game.helpText = new String[1][10];
                            if (helpPage == 1) {
                                helpPage = 11;
                            } else {
                                helpPage--;
                            }
                            if (GameMain.language == 1) {
                                game.helpText = game.loadText("/howtoplay_en/howtoplay" + helpPage + ".dat", 1, 10);
                            } else if (GameMain.language == 2) {
                                game.helpText = game.loadText("/howtoplay_fr/howtoplay" + helpPage + ".dat", 1, 13);
                            } else if (GameMain.language == 3) {
                                game.helpText = game.loadText("/howtoplay_es/howtoplay" + helpPage + ".dat", 1, 11);
                            }
                        } else if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                            game.helpText = null;
                            game.helpText = new String[1][10];
                            if (helpPage == 11) {
                                helpPage = 1;
                            } else {
                                helpPage++;
                            }
                            if (GameMain.language == 1) {
                                game.helpText = game.loadText("/howtoplay_en/howtoplay" + helpPage + ".dat", 1, 10);
                            } else if (GameMain.language == 2) {
                                game.helpText = game.loadText("/howtoplay_fr/howtoplay" + helpPage + ".dat", 1, 13);
                            } else if (GameMain.language == 3) {
                                game.helpText = game.loadText("/howtoplay_es/howtoplay" + helpPage + ".dat", 1, 11);
                            }
                        } else if (key == 99) {
                            subMenuOpen = false;
                            helpPage = 1;
                        }
                        break;

                    case 4:
                        // Settings screen (entry 3). Up and down move the cursor over three rows
                        // with wrap. Key 99 closes the screen and calls saveSettings, so changes
                        // are handed over when the screen closes.
                        if (key == 99) {
                            subMenuOpen = false;
                            game.saveSettings();
                        } else if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                            if (cursor == 0) {
                                cursor = 2;
                            } else {
                                cursor--;
                            }
                        } else if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                            if (cursor == 2) {
                                cursor = 0;
                            } else {
                                cursor++;
                            }
                        } else if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                            if (cursor == 0) {
                                // The volume cycles through 0 to 5. Each change is applied to
                                // the sound volume immediately and confirmed with a sound at the
                                // new level.
                                if (game.volume == 0) {
                                    game.volume = 5;
                                } else {
                                    game.volume--;
                                }
                                game.sound.setVolume(game.volume);
                                game.sound.play("itemmove", false);
                            } else if (cursor == 1) {
                                if (game.selectedOption == 0) {
                                    game.selectedOption = 4;
                                } else {
                                    game.selectedOption--;
                                }
                            } else if (cursor == 2) {
                                if (GameMain.soundOn == 0) {
                                    GameMain.soundOn = 1;
                                    GameMain.vibrate(300);
                                } else {
                                    GameMain.soundOn = 0;
                                }
                            }
                        } else if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6 || key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                            if (cursor == 0) {
                                if (game.volume == 5) {
                                    game.volume = 0;
                                } else {
                                    game.volume++;
                                }
                                game.sound.setVolume(game.volume);
                                game.sound.play("itemmove", false);
                            } else if (cursor == 1) {
                                if (game.selectedOption == 4) {
                                    game.selectedOption = 0;
                                } else {
                                    game.selectedOption++;
                                }
                            } else if (cursor == 2) {
                                if (GameMain.soundOn == 0) {
                                    GameMain.soundOn = 1;
                                    GameMain.vibrate(300);
                                } else {
                                    GameMain.soundOn = 0;
                                }
                            }
                        }
                        break;

                    case 5:
                        if (key == 99) {
                            subMenuOpen = false;
                        }
                        break;

                    case 6:
                        // Gallery (entry 5). Closing it also clears showInfo and goes back to the
                        // first product.
                        if (key == 99) {
                            productIndex = 0;
                            showInfo = false;
                            subMenuOpen = false;
                        } else if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                            productIndex--;
                            if (productIndex < 0) {
                                productIndex = productCount - 1;
                            }
                        } else if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                            productIndex++;
                            if (productIndex >= productCount) {
                                productIndex = 0;
                            }
                        } else if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                            // With GMG_Dinamic set, fire asks the platform to open this product's
                            // URL, waits 500 ms and then exits. Otherwise fire shows the info
                            // overlay, but only for product images under 300 pixels tall.
                            if (FarmTycoon.GMG_Dinamic) {
                                try {
                                    GameMain.midlet.platformRequest(GameMain.midlet.productUrls[productIndex]);
                                    Thread.sleep(500L);
                                    productIndex = 0;
                                    GameMain.midlet.exit();
                                } catch (Exception e) {
                                    // the page could not be opened; stay on this screen
                                }
                            } else if (productImages[productIndex].getHeight() < 300) {
                                showInfo = true;
                            }
                        }
                        break;

                    case 7:
                        // Language screen (entry 6). A new LanguageStore is created for every key
                        // handled here, before the key is tested.
                        game.languageStore = new LanguageStore(game);
                        if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                            if (cursor == 0) {
                                cursor = 2;
                            } else {
                                cursor--;
                            }
                        } else if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                            if (cursor == 2) {
                                cursor = 0;
                            } else {
                                cursor++;
                            }
                        } else if (key == 99) {
                            subMenuOpen = false;
                        } else if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                            // Cursor rows 0, 1 and 2 select languages 1, 2 and 3, matching the
                            // ENGLISH, FRENCH and SPANISH rows drawn for this screen. The change
                            // shows at once because every draw reads GameMain.language. The store
                            // calls run in the order open, delete, open, write, close.
                            if (cursor == 0) {
                                GameMain.language = 1;
                            } else if (cursor == 1) {
                                GameMain.language = 2;
                            } else if (cursor == 2) {
                                GameMain.language = 3;
                            }
                            if (game.languageStore != null) {
                                game.languageStore.open();
                                game.languageStore.delete();
                                game.languageStore.open();
                                game.languageStore.write(GameMain.language);
                                game.languageStore.close();
                            }
                            subMenuOpen = false;
                        }
                        break;

                    default:
                        break;
                }
            } else if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                if (!showNoSaveModal) {
                    if (FarmTycoon.Enable_GMG) {
                        if (menuIndex == 0) {
                            menuIndex = 7;
                        } else {
                            menuIndex--;
                        }
                    } else if (!FarmTycoon.Enable_GMG) {
                        // entry 5 is hidden without the more-games page
                        if (menuIndex == 0) {
                            menuIndex = 7;
                        } else if (menuIndex == 6) {
                            menuIndex = 4;
                        } else {
                            menuIndex--;
                        }
                    }
                    resetAnimation();
                    game.sound.play("itemmove", false);
                }
            } else if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                if (!showNoSaveModal) {
                    if (FarmTycoon.Enable_GMG) {
                        if (menuIndex == 7) {
                            menuIndex = 0;
                        } else {
                            menuIndex++;
                        }
                    } else if (!FarmTycoon.Enable_GMG) {
                        if (menuIndex == 7) {
                            menuIndex = 0;
                        } else if (menuIndex == 4) {
                            menuIndex = 6;
                        } else {
                            menuIndex++;
                        }
                    }
                    resetAnimation();
                    game.sound.play("itemmove", false);
                }
            } else if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                if (!showNoSaveModal) {
                    // Other entries open sub screen menuIndex + 1. Entry 1 instead tries
                    // loadSavedGame: on success it requests state 4 with argument 3, as a new game
                    // does, and on failure it raises the no-save note.
                    if (menuIndex != 1) {
                        if (menuIndex == 8) {
                            GameMain.midlet.exit();
                        } else {
                            subMenuOpen = true;
                            subMenuIndex = menuIndex + 1;
                            // Entry 7 also calls GameMain.openExitMenu. Sub screen 8 has no case
                            // in either switch, so this class draws only the popup frame, title
                            // and close hint for it.
                            if (menuIndex == 7) {
                                GameMain.openExitMenu();
                            } else if (menuIndex == 2) {
                                game.helpText = null;
                                game.helpText = new String[1][10];
                                if (GameMain.language == 1) {
                                    game.helpText = game.loadText("/howtoplay_en/howtoplay" + helpPage + ".dat", 1, 10);
                                } else if (GameMain.language == 2) {
                                    game.helpText = game.loadText("/howtoplay_fr/howtoplay" + helpPage + ".dat", 1, 13);
                                } else if (GameMain.language == 3) {
                                    game.helpText = game.loadText("/howtoplay_es/howtoplay" + helpPage + ".dat", 1, 11);
                                }
                            }
                        }
                    } else if (menuIndex == 1) {
                        if (game.loadSavedGame()) {
                            game.stateChange = true;
                            game.nextState = 4;
                            game.nextStateArg = 3;
                        } else {
                            showNoSaveModal = true;
                        }
                    }
                } else {
                    // While the note is shown, fire only dismisses it; the select sound below
                    // plays in both cases.
                    showNoSaveModal = false;
                }
                game.sound.play("select", false);
            }
        }

        // The pointer steps one frame every third paint and stops on frame 2. Starting from 0,
        // animTick counts 1, 2, 3, then the frame advances and the count resets, giving frame 1
        // after 3 paints and frame 2 after 6.
        if (this.animFrame != 2) {
            this.animTick++;
            if (this.animTick > 2) {
                this.animFrame++;
                this.animTick = 0;
            }
        }

        drawMenuItems(g);

        if (showNoSaveModal) {
            // The 145 by 88 note is centred and placed 10 pixels lower. On 240x320, x = 120 - 72 =
            // 48 and y = 160 - 44 + 10 = 126. The nested boxes go from outer to inner to build a
            // layered border around a light field at y + 20.
            int x = game.screenWidth / 2 - 72;
            int y = game.screenHeight / 2 - 44 + 10;
            SpriteUtil.drawBox(x, y,  145, 88,  0x4F3819, g);
            SpriteUtil.drawBox(x + 1, y + 1,  143,  86,  0xFAD4AF, g);
            SpriteUtil.drawBox(x + 2, y + 2,  141,  84,  0x685141, g);
            SpriteUtil.drawBox(x + 2, y + 2,  140,  83,  0xA58471, g);
            SpriteUtil.drawBox(x + 3, y + 3,  139,  82,  0xAD7D5A, g);
            SpriteUtil.drawBox(x + 6, y + 20,  132,  47,  0xF8D7B6, g);

            // Each string starts from a default and is replaced per GameMain.language, so a
            // language outside 1 to 3 keeps the defaults.
            String noSaveText = "NOTE";
            if(GameMain.language == 1) noSaveText = "NOTE";
            if(GameMain.language == 2) noSaveText = "NOTE";
            if(GameMain.language == 3) noSaveText = "NOTA";
            textRenderer.drawString(g, noSaveText, x + 4, y + 3);

            String message1 = "No hay datos de";
            if(GameMain.language == 1) message1 = "No saved game";
            if(GameMain.language == 2) message1 = "Aucune donnée de";
            if(GameMain.language == 3) message1 = "No hay datos de";
            textRenderer.drawString(g, message1, x + 8, y + 22);

            String message2 = "juego guardados.";
            if(GameMain.language == 1) message2 = "data.";
            if(GameMain.language == 2) message2 = "jeu sauvegardée.";
            if(GameMain.language == 3) message2 = "juego guardados.";
            textRenderer.drawString(g, message2, x + 8, y + 37);

            String okText = "(OK)";
            if(GameMain.language == 1) okText = "(OK)";
            if(GameMain.language == 2) okText = "(OK)";
            if(GameMain.language == 3) okText = "ACEPTAR";
            textRenderer.drawString(g, okText, game.screenWidth / 2 - 25, y + 68);

        }

    }

    /**
     * Draws back to front: background, clouds, centred title art, entry frames, labels, then the
     * highlighted label with the pointer. Last comes the bottom hint or, when a sub screen is
     * open, that screen on top. The loop variables x, y, k and i are reused across sections.
     */
    private void drawMenuItems(Graphics g) {
    	int x,y,k,i;

        SpriteUtil.drawImage(g, this.images[0], game.centerX, game.centerY, Graphics.VCENTER | Graphics.HCENTER);

        for (int i2 = 0; i2 < 3; ++i2) {
            SpriteUtil.drawImage(g, this.images[i2 + 2], this.cloudX[i2], this.cloudY[i2], Graphics.TOP | Graphics.LEFT);
        }
        SpriteUtil.drawImage(g, this.images[4], this.cloudX[3], this.cloudY[3], Graphics.TOP | Graphics.LEFT);

        SpriteUtil.drawImage(g, this.images[5], game.centerX, game.centerY, Graphics.VCENTER | Graphics.HCENTER);

        // Entry frames from images[1] are 65 pixels apart, starting at y = centerY - 141. Without
        // GMG, the fourth frame is cut to its top 102 by 32 region and placed at offset 5 * 39 =
        // 195.
        if(FarmTycoon.Enable_GMG){
	        for (k = 0; k < 4; k++) {
	            SpriteUtil.drawImage(g, this.images[1], game.centerX + 11, game.centerY -111 -30 + (k * 65) , Graphics.TOP | Graphics.LEFT);
	        }
        }
        else if(!FarmTycoon.Enable_GMG){
	        for (k = 0; k < 4; k++) {
	        	if(k != 3)	SpriteUtil.drawImage(g, this.images[1], game.centerX + 11, game.centerY -111  -30 + (k * 65) , Graphics.TOP | Graphics.LEFT);
	        	else 										sprites.drawRegion(this.images[1], game.centerX + 11, game.centerY -111  -30 + (5 * 39) , 0, 0, 102, 32, g);
	        }
        }

        // Each label strip has one 14-pixel row per entry. Entry i uses source row i * 14 and is
        // drawn at y = centerY - 141 + 9 + i * 32. The highlighted entry is skipped here and drawn
        // later from the highlight strip.
        if(FarmTycoon.Enable_GMG){
	        for (i = 0; i <= 8; i++) {
	            if (i != this.menuIndex) {
	                if(GameMain.language == 1) sprites.drawRegion(this.images[6], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (i << 5) , 0, i * 14, 56, 14, g);
	                else if(GameMain.language == 2)  sprites.drawRegion(this.fontImages[0], game.centerX + 11 +23, game.centerY -111  -30 + 9 + (i << 5) , 0, i * 14, 56, 14, g);
	                else if(GameMain.language == 3)  sprites.drawRegion(this.fontImages[2], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (i << 5) , 0, i * 14, 56, 14, g);
	            }
	        }
        }
        else if(!FarmTycoon.Enable_GMG){
	        // Without GMG, rows 0 to 4 go in their own slots. The loop leaves i at 5, and the next
	        // lines use that as the slot for row 6.
	        for (i = 0; i < 5; i++) {
	            if (i != this.menuIndex) {
	                if(GameMain.language == 1) sprites.drawRegion(this.images[6], game.centerX + 11 + 23, game.centerY -111  -30 + 9 + (i << 5) , 0, i * 14, 56, 14, g);
	                else if(GameMain.language == 2)  sprites.drawRegion(this.fontImages[0], game.centerX + 11 +23, game.centerY - 111 -30 + 9 + (i << 5) , 0, i * 14, 56, 14, g);
	                else if(GameMain.language == 3)  sprites.drawRegion(this.fontImages[2], game.centerX + 11 + 23, game.centerY - 111 -30 + 9 + (i << 5) , 0, i * 14, 56, 14, g);
	            }
	        }

            // entries 6 and 7 take the slots after the hidden entry 5
            if(GameMain.language == 1) sprites.drawRegion(this.images[6], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (i << 5) , 0, (6*14), 56, 14, g);
            else if(GameMain.language == 2)  sprites.drawRegion(this.fontImages[0], game.centerX + 11 +23, game.centerY - 111 -30 + 9 + (i << 5) , 0, (6*14), 56, 14, g);
            else if(GameMain.language == 3)  sprites.drawRegion(this.fontImages[2], game.centerX + 11 + 23, game.centerY - 111 -30 + 9 + (i << 5) , 0, (6*14), 56, 14, g);

            // Slot 6 holds row 7, drawn at y = centerY - 141 + 9 + 192.
            i += 1;
            if(GameMain.language == 1) sprites.drawRegion(this.images[6], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (i << 5) , 0, (7*14), 56, 14, g);
            else if(GameMain.language == 2)  sprites.drawRegion(this.fontImages[0], game.centerX + 11 +23, game.centerY - 111 -30 + 9 + (i << 5) , 0, (7*14), 56, 14, g);
            else if(GameMain.language == 3)  sprites.drawRegion(this.fontImages[2], game.centerX + 11 + 23, game.centerY - 111 -30 + 9 + (i << 5) , 0, (7*14), 56, 14, g);

        }

        // The selected row is drawn from the highlight strip in the same place, with the animated
        // pointer at x = centerX + 95 and its menuOffsets entry.
        if(FarmTycoon.Enable_GMG){
	        if(GameMain.language == 1) sprites.drawRegion(this.images[7], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex << 5) , 0, this.menuIndex * 14, 56, 14, g);
	        else if(GameMain.language == 2) sprites.drawRegion(this.fontImages[1], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex << 5) , 0, this.menuIndex * 14, 56, 14, g);
	        else if(GameMain.language == 3) sprites.drawRegion(this.fontImages[3], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex << 5) , 0, this.menuIndex * 14, 56, 14, g);
	        SpriteUtil.drawImage(g, this.images[8 + this.animFrame], game.centerX + 95, game.centerY -111 -30 + this.menuOffsets[this.menuIndex], Graphics.TOP | Graphics.LEFT);
        }
        else if(!FarmTycoon.Enable_GMG){
            // Without GMG, entries 6 and 7 sit one slot higher. Their label and pointer use
            // menuIndex - 1 for position but menuIndex for the source row; for example, entry 6
            // draws in slot 5 with pointer offset menuOffsets[5] = 153.
            if(menuIndex < 5){
		        if(GameMain.language == 1) sprites.drawRegion(this.images[7], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        else if(GameMain.language == 2) sprites.drawRegion(this.fontImages[1], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        else if(GameMain.language == 3) sprites.drawRegion(this.fontImages[3], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        SpriteUtil.drawImage(g, this.images[8 + this.animFrame], game.centerX + 95, game.centerY -111 -30 + this.menuOffsets[this.menuIndex], Graphics.TOP | Graphics.LEFT);
		    }
		    else if(menuIndex == 5){
		    	// A menuIndex of 5 is moved to 6 here, and nothing is highlighted on this frame.
		    	menuIndex = 6;
		    }

		    else if(menuIndex == 6){
		        if(GameMain.language == 1) sprites.drawRegion(this.images[7], game.centerX + 11 +23, game.centerY -111 -30 + 9 + ((this.menuIndex -1)<< 5) , 0, this.menuIndex * 14, 56, 14, g);
		        else if(GameMain.language == 2) sprites.drawRegion(this.fontImages[1], game.centerX + 11 +23, game.centerY -111 -30 + 9 + (this.menuIndex -1 << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        else if(GameMain.language == 3) sprites.drawRegion(this.fontImages[3], game.centerX + 11 +23, game.centerY -111 -30 + 9 + (this.menuIndex -1 << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        SpriteUtil.drawImage(g, this.images[8 + this.animFrame], game.centerX + 95, game.centerY -111 -30 + this.menuOffsets[this.menuIndex-1], Graphics.TOP | Graphics.LEFT);
		    }
		    else if(menuIndex == 7){
		        if(GameMain.language == 1) sprites.drawRegion(this.images[7], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex -1 << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        else if(GameMain.language == 2) sprites.drawRegion(this.fontImages[1], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex -1 << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        else if(GameMain.language == 3) sprites.drawRegion(this.fontImages[3], game.centerX + 11 + 23, game.centerY -111 -30 + 9 + (this.menuIndex -1 << 5) , 0, this.menuIndex * 14, 56, 14, g);
		        SpriteUtil.drawImage(g, this.images[8 + this.animFrame], game.centerX + 95, game.centerY -111 -30 + this.menuOffsets[this.menuIndex-1], Graphics.TOP | Graphics.LEFT);
		    }

	    }

        // The bottom hint is picked by language (3, then 2, otherwise 1) and anchored 10 pixels
        // above the bottom edge.
        if (!subMenuOpen) {
            SpriteUtil.drawImage(g, (GameMain.language == 3) ? this.images[24] : ((GameMain.language == 2) ? this.images[23]	: this.images[12]), game.centerX, game.screenHeight -10, Graphics.BOTTOM | Graphics.HCENTER);
        }

        if (subMenuOpen) {
            // Popup backdrop from images[11]: a 16-pixel top strip, ten 17-pixel rows, and a
            // bottom strip at 16 + 170 = 186. Each is drawn as two overlapping halves at originX -
            // 25 and originX + 45, and the right half skips the first 20 source pixels, so the
            // frame is wider than the source.
            game.util.drawRegion(this.images[11], originX -25, originY, 0, 0, 176, 16, g);
            game.util.drawRegion(this.images[11], originX +45, originY, 20, 0, 176, 16, g);
            for (k = 0; k < 10; k++) {
                game.util.drawRegion(this.images[11], originX -25, originY +16 +(17 * k), 0, 16, 176, 17, g);
                game.util.drawRegion(this.images[11], originX +45, originY +16 +(17 * k), 20, 16, 176, 17, g);
            }
            game.util.drawRegion(this.images[11], originX -25, originY +186, 0, 33, 176, 16, g);
            game.util.drawRegion(this.images[11], originX +45, originY +186, 20, 33, 176, 16, g);

            // These boxes are 50 pixels wider than panelWidth and shifted 25 pixels left to match
            // the widened backdrop. Each later box is slightly inset so a coloured edge of the one
            // below stays visible.
            SpriteUtil.drawBox(panelPos[0]-25, panelPos[1],  panelWidth+50,  panelHeight,  0x4F3819, g);
            SpriteUtil.drawBox(panelPos[0]+1-25, panelPos[1]+1,  panelWidth - 1+50,  panelHeight -2,  0xFAD4AF, g);
            SpriteUtil.drawBox(panelPos[0]+2-25, panelPos[1]+2,  panelWidth -3+50,  panelHeight -4,  0x685141, g);
            SpriteUtil.drawBox(panelPos[0]+2-25, panelPos[1]+2,  panelWidth -4+50,  panelHeight -5,  0xA58471, g);
            SpriteUtil.drawBox(panelPos[0]+3-25, panelPos[1]+3,  panelWidth -5+50,  panelHeight -6,  0xAD7D5A, g);
            SpriteUtil.drawBox(panelPos[0]+6-25, panelPos[1]+5,  panelWidth -12 +50,  panelHeight -6 -5,  0xF8D7B6, g);
            // The title tab reuses an entry frame and label row subMenuIndex - 1, which is the
            // entry that opened this screen.
            sprites.drawRegion(this.images[1], panelPos[0]-13, panelPos[1]-32, 0, 0, 102, 32, g);
            if(GameMain.language == 1)  sprites.drawRegion(this.images[6], panelPos[0]+10, panelPos[1]-25, 0, (subMenuIndex -1) * 14, 56, 14, g);
            else if(GameMain.language == 2) sprites.drawRegion(this.fontImages[0], panelPos[0]+10,  panelPos[1]-25, 0, (subMenuIndex -1) * 14, 56, 14, g);
            else if(GameMain.language == 3) sprites.drawRegion(this.fontImages[2], panelPos[0]+10, panelPos[1]-25, 0, (subMenuIndex -1) * 14, 56, 14, g);

            // Every screen except the story shows the close hint under the panel.
            if (subMenuIndex != 1) {
                SpriteUtil.drawImage(g,  (GameMain.language == 1) ? this.images[13] : ((GameMain.language == 2) ? this.images[19]	: this.images[20]) , game.centerX, panelPos[1] + panelHeight + 14, Graphics.BOTTOM | Graphics.HCENTER);
            }

        	switch(subMenuIndex){
 	       		case 1: {
 	       			// The text is padded with spaces so that each 25-character slice fills one
 	       			// display line.
 	       			String story = (GameMain.language == 1)
 	       					? "Yeonwoo had tried to be  the best trainer,        following his father's   advice as usual.One day, he heard that his father had passed away in a     racing accident.Yeonwoo  was in deep sorrow, but  started to manage the    ranch which his father   had successfully built   up.Indeed, could Yeonwoo become the best trainer  in the world by managing the ranch and raising    racehorses?"
 	       					: ((GameMain.language == 2)
 	       					? "Yeonwoo a essayé d'être  le meilleur entraîneur   sur les conseils         habituels de son père.Un jour il a appris la mort de son père due à un     accident en course.      Yeonwoo était effondré,  mais il reprit la gestiondu ranch que son père    avait réussi à achever.  Yeonwoo pouvait-il en    effet être le meilleur   entraîneur du monde en   tenant le ranch et en    accueillant les courses  de chevaux ?"
 	       					: "Yeonwoo ha hecho todo lo posible por ser el mejor entrenador con los       consejos de su padre. Un día, oyó que su padre    había fallecido por un   accidente en una carrera.Yeonwoo estaba muy       apenado pero empezó a    dirigir el rancho que su padre había creado con   tanto éxito. ¿Crees que  podrás ayudar a Yeonwoo  a convertirse en el mejorentrenador del mundo     dirigiendo el rancho y   criando caballos de      carreras?");
 	       			g.setColor(0);
 	       			g.setFont(sprites.font);
 	       			// 25 characters per line, only lines inside the visible band are drawn
 	       			for(x= 0, y= 0; x < story.length(); x+=25, y++)
			        {
			            int lineY = game.centerY + storyScroll + y * 15;
			            if (lineY <= game.centerY + 55 && lineY >= game.centerY - 55) {
			                // The last slice is shorter than 25 characters whenever the length is
			                // not a multiple of 25.
			                if(x+25 > story.length()){
			                	g.drawSubstring(story, x, story.length() - x, 30, lineY, Graphics.LEFT|Graphics.TOP);
			                }else{
			                	g.drawSubstring(story, x, 25, 30, lineY, Graphics.LEFT|Graphics.TOP);
			                }
			            }
			        }
			        // storyScroll starts at 55 and is capped at -30 after each draw, so from the
			        // second frame on the first line sits at or above centerY - 30.
			        if (storyScroll > -30) {
			            storyScroll = -30;
			        }
			        textRenderer.drawString(g, (GameMain.language == 3) ? "ACEPTAR " : "OK", game.centerX + 20, game.centerY - 89 + 1);
			        textRenderer.drawString(g, (GameMain.language == 1) ? "Up: 2 Down: 8 Close(CLR)" : ((GameMain.language == 2) ? "Haut: 2 Bas: 8 Fermer(CLR)" : "Arriba:2 Abajo:8 Cerrar(CTRL)"), game.centerX - 102, 242);
			        // Holding 2 (or held code -1) increments storyScroll only while it is below 0,
			        // and the cap above pulls anything over -30 back on the next frame. Holding 8
			        // (or -2) decrements it while it is at least -(length / 25 + 1) * 15. Example:
			        // 400 characters give a limit of -255, so scrolling stops at -256.
			        if (game.keyHeld) {
			            if (game.heldKey == -1 || game.heldKey == Canvas.KEY_NUM2) {
			                if (storyScroll < 0) {
			                    storyScroll++;
			                }
			            } else if ((game.heldKey == -2 || game.heldKey == Canvas.KEY_NUM8) && storyScroll >= -(story.length() / 25 + 1) * 15) {
			                storyScroll--;
			            }
			        }

 		    		break;
 	       		}

        		case 2:

                	break;

    		    case 3:

     		        // Help uses a full-width panel 65 pixels taller than the other screens, then
     		        // draws the loaded page text and a page counter out of 11.
     		        SpriteUtil.drawBox(0, panelPos[1],  game.screenWidth ,  panelHeight +65,  0x4F3819, g);
     		        SpriteUtil.drawBox(1, panelPos[1]+1,  game.screenWidth  - 1 ,  panelHeight -2+65,  0xFAD4AF, g);
     		        SpriteUtil.drawBox(2, panelPos[1]+2,  game.screenWidth  -3 ,  panelHeight -4+65,  0x685141, g);
     		        SpriteUtil.drawBox(2, panelPos[1]+2,  game.screenWidth  -4 ,  panelHeight -5+65,  0xA58471, g);
     		        SpriteUtil.drawBox(3, panelPos[1]+3,  game.screenWidth  -5 ,  panelHeight -6+65,  0xAD7D5A, g);
     		        SpriteUtil.drawBox(6, panelPos[1]+5,  game.screenWidth  -12 ,  panelHeight -6 -5+65,  0xF8D7B6, g);

     		        if(helpPage==12)	SpriteUtil.drawBox(panelPos[0]+6, panelPos[1]+5,  panelWidth -12,  panelHeight -6 -5, 0x00FF00, g);

     		        game.drawHelpText(g, game.helpText, -57 , 0, 0, 0);

     		        textRenderer.drawString(g, "("+helpPage+" / 11)", game.centerX +40, game.centerY -90);
     		        textRenderer.drawString(g, (GameMain.language == 1) ? "<Prev  Close(CLR)  Next>" :  ((GameMain.language == 2) ? "<Préc.  Fermer(CLR)  Suiv.>"	: "<Anter.  Cerrar(CTRL)  Sigu.>") , game.centerX -90, panelPos[1] + panelHeight + 44);

                	break;

            	case 4:
            		// Draws the settings rows that the settings key handling edits.
            		drawLanguageOptions(g);
                	break;

                case 5:

         		    // Info screen: a panel inset 15 pixels from each side, holding five fixed
         		    // lines of contact and version text.
         		    SpriteUtil.drawBox(15, panelPos[1],  game.screenWidth -30,  panelHeight,  0x4F3819, g);
         		    SpriteUtil.drawBox(16, panelPos[1]+1,  game.screenWidth - 30 - 1,  panelHeight -2,  0xFAD4AF, g);
         		    SpriteUtil.drawBox(17, panelPos[1]+2,  game.screenWidth - 30 -3,  panelHeight -4,  0x685141, g);
         		    SpriteUtil.drawBox(17, panelPos[1]+2,  game.screenWidth - 30 -4,  panelHeight -5,  0xA58471, g);
         		    SpriteUtil.drawBox(18, panelPos[1]+3,  game.screenWidth - 30 -5,  panelHeight -6,  0xAD7D5A, g);
         		    SpriteUtil.drawBox(21, panelPos[1]+5,  game.screenWidth - 30 -12,  panelHeight -6 -5,  0xF8D7B6, g);

     			    textRenderer.drawString(g, "Acme",game.centerX -25, game.centerY-40);
     		        textRenderer.drawString(g, "E-mail:support@acme.example" , game.centerX /2 - 20, game.centerY -40 +17);
     		        textRenderer.drawString(g, "homepage:" , game.centerX - 40, game.centerY - 40 +34);
     		        textRenderer.drawString(g, "  www.acme.example" , game.centerX /2 - 15, game.centerY - 40 +51);
     		        textRenderer.drawString(g, "Ver: 1.0.0" , game.centerX - 35, game.centerY - 40 +68);

             		break;

            	case 6:
            		// The gallery fills the whole screen with black. Images taller than 300 pixels
            		// are drawn from the top edge, and others start 20 pixels down.
            		g.setColor(0x00000);
		        	g.fillRect(0, 0, game.screenWidth, game.screenHeight);

		            if(productImages[productIndex].getHeight() > 300){
		            	g.drawImage(productImages[productIndex], game.centerX, 0, Graphics.TOP | Graphics.HCENTER);
		            }else{
		            	g.drawImage(productImages[productIndex], game.centerX, 20, Graphics.TOP | Graphics.HCENTER);
		            }

		            // The left arrow sits at the left edge and the right arrow flush with the
		            // right edge; the ok and back arrows go along the bottom.
		            g.drawImage(arrowImages[0], 2, (game.screenHeight - arrowImages[0].getWidth()) >>1 , 0);
		            g.drawImage(arrowImages[1], game.screenWidth - arrowImages[1].getWidth(), (game.screenHeight - arrowImages[0].getWidth()) >>1 , 0);

		            if(!FarmTycoon.GMG_Dinamic && productImages[productIndex].getHeight() > 300){
		            	g.drawImage(arrowImages[2], 402, game.screenHeight - arrowImages[2].getHeight(), 0);
		            }else{
		            	g.drawImage(arrowImages[2], 2, game.screenHeight - arrowImages[2].getHeight(), 0);
		            }
		            g.drawImage(arrowImages[3], game.screenWidth - arrowImages[3].getWidth(), game.screenHeight - arrowImages[2].getHeight(), 0);

		            // Each frame takes the product's name for the current language from the
		            // midlet's arrays, using the same index as productImages.
		            productNames[productIndex] =
		            								(GameMain.language ==1)? GameMain.midlet.productNamesEn[productIndex] :
		            								(GameMain.language ==2)? GameMain.midlet.productNamesFr[productIndex] :
		            													GameMain.midlet.productNamesEs[productIndex];
		            // Example: a 40-character name gives a 33-character first line and a
		            // 7-character second line, and an empty name gives a single space on each
		            // line.
		            if(productNames[productIndex].length() <= 0){
		            	descLine1 = " ";
		            	descLine2 = " ";
		            }
		            else if(productNames[productIndex].length() > 33){
		            		descLine1 = productNames[productIndex].substring(0, 33);
		            		descLine2 = productNames[productIndex].substring(33);
		             }
		             else if(productNames[productIndex].length() <= 33){
		            	 descLine1 = productNames[productIndex];
		            	 descLine2 = " ";
		             }

		            // Names of two characters or fewer are drawn at x = 300 instead of x = 6.
		            if(productNames[productIndex].length() > 2){
		            	textRenderer.drawString(g, descLine1, 6, game.screenHeight - 70);
			            textRenderer.drawString(g, descLine2, 6, game.screenHeight - 50);
		            }else{
		            	g.setColor(0x00000);
		            	textRenderer.drawString(g, descLine1, 300, game.screenHeight - 70);
			            textRenderer.drawString(g, descLine2, 300, game.screenHeight - 50);
		            }

		            // The info overlay covers the gallery with black and three lines of text,
		            // keeping only the back arrow. It stays until the gallery is closed.
		            if (showInfo) {

		                g.setFont(sprites.font);
		                g.setColor(0,0,0);
		                g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		                g.setColor(255,255,255);
		                textRenderer.drawString(g,  (GameMain.language ==1)? "Go to www.acme.example to get " : (GameMain.language ==2)? "Aller à la www.acme.example pour " : "Ir al www.acme.example para" , game.centerX -90, 110);
		                textRenderer.drawString(g,  (GameMain.language ==1)? "more Acme games for " : (GameMain.language ==2)? "obtenir plus de jeux Acme" : "conseguir más juegos de" , game.centerX -90, 130);
		                textRenderer.drawString(g,  (GameMain.language ==1)? "your phone!" : (GameMain.language ==2)? "pour votre téléphone!" : "la Acme para su teléfono!" , game.centerX -90, 150);

		                g.drawImage(arrowImages[3], game.screenWidth - arrowImages[3].getWidth(), game.screenHeight - arrowImages[2].getHeight(), 0);

		            }

            		break;

            	case 7:

           			// Language rows are 30 pixels apart, starting at centerY - 30. The images[18]
           			// markers at centerY - 25 + cursor * 30 bracket the row under the cursor.
           			textRenderer.drawString(g, "ENGLISH", game.centerX-25, game.centerY - 30);
           			textRenderer.drawString(g, "FRENCH", game.centerX-25, game.centerY);
           			textRenderer.drawString(g, "SPANISH", game.centerX-25, game.centerY +30);

           			if(this.images[18] != null){
		            	sprites.drawRegion(this.images[18], game.centerX - 50, game.centerY -25 + (cursor*30), 0, 0, 4, 8, g);
		            	sprites.drawRegion(this.images[18], game.centerX + 45,  game.centerY -25 + (cursor*30), 4, 0, 4, 8, g);
		            }

                	break;

            	default:
            		break;
        	    }

        }

    }

    /**
     * Static, so every MoreGamesMenu instance shares it. Fire in the gallery sets it for short
     * product images, and closing the gallery clears it.
     */
    private static boolean showInfo = false;

    /**
     * Draws the settings screen: the label panel for the current language, the highlighted row,
     * the volume bar, the option bar, the on/off cell and the cursor markers.
     */
    private void drawLanguageOptions(Graphics g) {
        for (int i = 0; i < 3; i++)
        {
           if (GameMain.language == (i + 1)) {
                  sprites.drawRegion(this.images[(i + 15)], game.centerX -50, game.centerY -15, 0, 0, 37, 54, g);
           }
		}

		// Language 1 highlights rows at -15, +3 and +20 around centerY from images[15]. Languages
		// 2 and 3 use offsets -15, 0 and +15 and source rows i * 15 from their own label images.
		for (int i = 0; i < 3; i++)
        {
           if (GameMain.language == 1) {
		    	if(cursor == 0){
		    		sprites.drawRegion(this.images[15], game.centerX -49, game.centerY -15, 37, 0, 37, 17, g);
		        }
		        else if(cursor == 1){
		        	sprites.drawRegion(this.images[15], game.centerX -49, game.centerY +3, 37, 18, 37, 17, g);
		        }
		        else if(cursor == 2){
		        	sprites.drawRegion(this.images[15], game.centerX -49,  game.centerY + 20, 37, 35, 37, 17, g);
		        }
           }
           else if(GameMain.language == 2){
               if(cursor == i){
            	   sprites.drawRegion(this.images[16], game.centerX -49, game.centerY +( (i==0) ? -15 :	((i==2)?15 : 0)) , 37, i * 15, 37, 17, g);
               }
           }
           else if(GameMain.language == 3){
               if(cursor == i){
            	   sprites.drawRegion(this.images[17], game.centerX -49, game.centerY +( (i==0) ? -15 :	((i==2)?15 : 0)) , 37, i * 15, 37, 17, g);
               }
           }
		}

		// The volume bar is 5 pixels wide per step, so volume 5 shows 25 pixels. Volume 0 draws a
		// separate region instead of a bar.
		if( game.volume == 0){
			sprites.drawRegion(this.images[18], game.centerX +17, game.centerY -13, 0, 8, 20, 80, g);
		}
		else{
			sprites.drawRegion(this.images[18], game.centerX +14, game.centerY -13, 8, 0, 5 * game.volume, 8, g);
		}

		// soundOn 0 or 1 picks the 20-pixel cell at source x 0 or 20. The option bar is 5 *
		// (selectedOption + 1) wide, so option 0 still shows 5 pixels.
		sprites.drawRegion(this.images[18], game.centerX +17, game.centerY +25, GameMain.soundOn * 20, 8, 20, 8, g);
		sprites.drawRegion(this.images[18], game.centerX +15, game.centerY +6, 8, 0, 5 * (game.selectedOption+1), 8, g);

		// Cursor markers are 19 pixels apart, with one 4 by 8 marker on each side of the value
		// column.
		sprites.drawRegion(this.images[18], game.centerX +8, game.centerY -13 + (cursor*19), 0, 0, 4, 8, g);
		sprites.drawRegion(this.images[18], game.centerX +42,  game.centerY -13 + (cursor*19), 4, 0, 4, 8, g);

    }

    /**
     * Called on every list move, so the pointer animation replays from its first frame.
     */
    private void resetAnimation() {
        this.animFrame = 0;
        this.animTick = 0;
    }

}
