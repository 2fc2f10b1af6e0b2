/*
 * Runs one tile-map scene per frame. While a zone change or reload is pending, paint hands the
 * frame to a TransitionScene. Otherwise it advances the clock and horse stats, reads keys for
 * dialogs, tools and walking, and moves the player in four 4-pixel steps per tile. It then draws
 * the cached tile blocks, the sprites behind and in front of the player, the horses, the HUD and
 * any open dialog. loadScene fills spriteImgs, spriteTable and marks in solidGrid for a zone, so
 * solidGrid must already exist; setCamera needs tileMap and mapCols to place the view. The camera
 * fields (viewCol, viewRow and the scroll pixel and tile offsets) are shared by the movement code,
 * shiftTileCache, renderTile and every draw routine, and checkWarps acts only after a step was
 * blocked.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 마구간 맵, 말 관리 및 경마 진행을 담당하는 화면
final class StableScreen {

    // --- IMAGE / GRAPHICS 버퍼 ---

    short[] tileMap = null; // 맵 타일 데이터 (0x80 비트 = 통행 불가)
    /**
     * renderTile cuts 16-pixel cells from this image six to a row: tile value t is read from
     * column t % 6 and row t / 6, so tile 20 comes from pixel (32, 48).
     */
    Image tilesetImg = null; // 맵 타일셋 이미지
    /**
     * paint replaces this sheet whenever equipReady is set. loadScene reloads the bare-hand sheet
     * only while equipTool is -99, so a tool sheet loaded mid-swing survives a zone load.
     */
    Image charImg = null; // 플레이어 캐릭터 스프라이트
    /**
     * Slots are fixed by the constructor: 0 to 5 feed paintHud, 6 is the race-season icon, 7 and 8
     * or 10 are the footer key guides, and 9 or 11 is the quest panel. The second of each pair is
     * used when GameMain.language is 3.
     */
    private Image[] uiImages = null; // 공용 UI 이미지 배열

    /**
     * Horse slot i uses entries 2i and 2i + 1 in paintHorseBars. loadScene fills them only for
     * slots whose horse type is not -99, so an empty slot leaves both entries null.
     */
    Image[] partImgs = null; // 말 장식 파츠 이미지 (말 한 마리당 2장)
    /**
     * A null entry is a free slot: takeCacheSlot hands out the first null index and
     * releaseCacheSlot nulls it again, so at most nine blocks are held at once.
     */
    Image[] tileCache = null; // 맵 타일 블록 캐시 버퍼 (3x3)
    /**
     * Nine grid positions, position p being column p % 3 and row p / 3 of the block grid. Each
     * holds the tileCache index drawn at that position, or -1 when the position is not in use.
     */
    byte[] cacheSlots = null; // 캐시 슬롯-블록 매핑
    /**
     * Non-null only while renderTile is filling one block; it is cleared at the end of that call.
     */
    private Graphics cacheGraphics = null; // 타일 캐시 렌더링 그래픽스

    // 연결된 게임 메인 클래스 객체
    GameMain game = null;
    /**
     * Created on the first transition frame of paint. It is dropped, with a garbage-collection
     * request, on the first frame after transitionActive turns false.
     */
    private TransitionScene scene = null; // 씬 전환 애니메이션

    // --- 뷰포트 / 카메라 관련 ---

    private int halfTilesW = 0; // 화면 가로 타일 수의 절반 (올림)
    /**
     * Same rounding as halfTilesW: a 208-pixel-high screen is 13 tiles, which is odd, so this
     * becomes 7.
     */
    private int halfTilesH = 0; // 화면 세로 타일 수의 절반 (올림)
    /**
     * halfTilesW rounded up to an even count. A 176-pixel-wide screen gives 11 tiles, and half
     * rounded up is 6, already even, so each cached block is 6 tiles (96 pixels) wide and three
     * blocks span 288 pixels.
     */
    private int cacheTilesW = 0; // 캐시 블록 가로 타일 개수
    private int cacheTilesH = 0; // 캐시 블록 세로 타일 개수
    /**
     * Pixel size of one cached block. shiftTileCache moves scrollPxX by exactly this amount
     * whenever it shifts the grid by one column of blocks.
     */
    private int cachePxW = 0; // 캐시 1블록 픽셀 가로 길이
    private int cachePxH = 0; // 캐시 1블록 픽셀 세로 길이
    private TextRenderer text;

    /**
     * Screen x of the block grid's left edge. Each walk step changes it by 4, and shiftTileCache
     * moves it back by whole blocks; with 96-pixel blocks a value of 4 becomes -92.
     */
    private int scrollPxX = 0; // 타일 캐시 스크롤 픽셀 오프셋 X
    private int scrollPxY = 0; // 타일 캐시 스크롤 픽셀 오프셋 Y
    /**
     * Counts 4-pixel steps that the player sprite itself moves vertically while the camera does
     * not scroll. paint ends the tile move when it reaches 4 or -4 and then zeroes it.
     */
    private int tileOffY = 0; // 카메라가 멈춘 상태에서 캐릭터 세로 이동 단계
    private int tileOffX = 0; // 카메라가 멈춘 상태에서 캐릭터 가로 이동 단계
    /**
     * Counts scroll steps in the current tile move. Sprites and horses add sprOffX << 2 pixels so
     * they travel with the tiles until viewCol itself changes at the end of the move.
     */
    private int sprOffX = 0; // 스크롤 중 스프라이트 가로 보정 단계
    private int sprOffY = 0; // 스크롤 중 스프라이트 세로 보정 단계

    /**
     * Map column shown at the screen's left edge; sprites, horses and the player are placed at
     * (column - viewCol) * 16.
     */
    private int viewCol = 0; // 렌더링 시작 열
    private int viewRow = 0; // 렌더링 시작 행
    /**
     * Columns from viewCol to the first column of the block grid. A finished left step does
     * viewCol-- and scrollTileX++, which keeps their sum, the grid's anchor column, fixed until
     * shiftTileCache moves the grid by cacheTilesW.
     */
    private int scrollTileX = 0; // 스크롤 타일 오프셋 X
    private int scrollTileY = 0; // 스크롤 타일 오프셋 Y

    // --- 맵 정보 ---

    int shiftBits = 0; // mapWidth = 2^shiftBits
    /**
     * Column count used for the right-edge checks in paint and for the clamps in setCamera; every
     * zone in loadScene sets 16.
     */
    int mapCols = 0; // 맵 가로 타일 개수 (16)
    private int mapRows = 0; // 맵 세로 타일 개수
    /**
     * Zone whose events checkWarps tests and which tickStable reloads at 6:00, at 18:00 and on
     * season days. In zone 4 the hourly stamina drain is skipped.
     */
    byte lastZone = 0; // 현재 맵(존) ID

    /**
     * While true, paint draws only the loading gauge and the TransitionScene, and it returns
     * before any input, movement or map drawing.
     */
    boolean transitionActive = false; // 맵 전환 애니메이션 활성화 여부
    /**
     * Drawn as the width in pixels of the red fill inside a 102-pixel frame and as a percentage,
     * so the fill fits the frame for values up to 100.
     */
    int gaugeValue = 0; // 전환 로딩 게이지 값
    /**
     * Indexed by column 0 of each spriteTable row; a null entry makes paintSprites skip that row.
     */
    Image[] spriteImgs = null; // 맵 오브젝트 스프라이트 이미지
    /**
     * Indexed by the horse type in column 0 of a horseTable row; loaded only for zones 1 and 13.
     */
    Image[] horseImgs = null; // 말 스프라이트 이미지 (bh_0 ~ bh_3)

    /**
     * Indexed by horseStats[i][4], which tickStable keeps between 0 and 3.
     */
    Image[] iconImgs = null; // 말 상태 아이콘 이미지
    /**
     * A -99 image index hides a row. In the forest table, column 3 holds the tool and columns 4
     * and 5 hold the image after harvest and the item type; useTool only looks at rows with at
     * least five entries.
     */
    byte[][] spriteTable = null; // 맵 스프라이트 배치 테이블 {이미지 인덱스, 타일X, 타일Y, (레이어 타입)}

    /**
     * Row i belongs to horse slot i of game.horses, since paintHorseBars uses the same i for part
     * images and stats. A -99 type hides the horse, which is how sending it to the stall or its
     * death removes it from the screen.
     */
    byte[][] horseTable = null; // 말 렌더링 정보 테이블 {horseType, tileX, tileY}
    /**
     * Set whenever the current walk direction is blocked by a map edge, a flagged tile or a solid
     * object, and cleared by a step that succeeds. checkWarps does nothing unless it is set and
     * clears it afterwards, so every warp and conversation starts by pushing against something.
     */
    private boolean pendingEvent = false; // 이동이 막혔을 때 위치 이벤트(워프/대화) 검사 플래그

    /**
     * Zone being left, or -1 for a reload of the same zone; paint passes it to TransitionScene
     * together with warpTarget.
     */
    private int warpIndex = -1; // 워프 출발 존 ID
    /**
     * Zone to load next. checkWarps copies it into game.zone at the end of each call that gets
     * past its first check, whether or not a tile matched.
     */
    private byte warpTarget = 0; // 워프 목적지 존 ID
    /**
     * Key code of the walk in progress: 0 after a dialog or reward frame and -99 when idle. The
     * move code compares it with both the arrow keys and the number keys 2, 8, 4 and 6.
     */
    private int moveDir = 0; // 현재 이동 방향 키 코드

    // --- 플레이어 스프라이트 ---

    private int viewTilesW = 0; // 뷰 가로 타일 개수
    /**
     * setCamera rounds this up to an even count, so the 13 tiles of a 208-pixel screen become 14.
     */
    private int viewTilesH = 0; // 뷰 세로 타일 개수
    /**
     * For walking it indexes walkFrames and wraps after 11. For tools it counts the frames of one
     * swing (5 for axe and hammer, 4 for sickle) before chrFrameCount drops.
     */
    private int animFrame = 0; // 스프라이트 프레임 인덱스
    /**
     * Also chooses the tile useTool acts on: up and down look at tileY - 1 and tileY + 1, left and
     * right at tileX - 1 and tileX + 1.
     */
    private int animDir = 0; // 스프라이트 방향 (0:상, 1:하, 2:좌, 3:우)
    /**
     * Twelve-step cycle over the seven columns of one row of the bare-hand sheet, each direction
     * using its own row. For example, animFrame 7 facing left (2) gives frame 4 + 14 = 18, read
     * from x (18 % 7) * 21 = 84 and y (18 / 7) * 28 = 56.
     */
    private int[] walkFrames = {0, 1, 2, 3, 2, 1, 0, 4, 5, 6, 5, 4}; // 걷기 애니메이션 순서

    // --- 충돌감지 / 맵 상태, 이펙트 ---

    private int frameIndex = 0; // 현재 적용 중인 프레임
    private int srcX = 0; // 스프라이트 시트 추출 X좌표
    private int srcY = 0; // 스프라이트 시트 추출 Y좌표
    /**
     * Added to the tile position so frames of different sizes line up with the tile. The bare-hand
     * frame uses (-2, -12), and the tool tables store a pair per frame.
     */
    private int drawOffX = 0; // 렌더링 오프셋 X
    private int drawOffY = 0; // 렌더링 오프셋 Y
    /**
     * A set bit means the camera cannot scroll further that way, so a step in that direction
     * changes the player's offset instead of moving the map.
     */
    private int blockMask = 0; // 스크롤 경계 차단 플래그 (상1, 하2, 좌4, 우8)
    /**
     * Recomputed each frame before the step. A set bit means the next tile that way is off the
     * map, flagged solid in tileMap or marked in solidGrid.
     */
    private int neighborBlocks = 0; // 이웃 타일 충돌 검사 결과 (상1, 하2, 좌4, 우8)

    /**
     * Absolute tile of the player, game.playerX plus game.playerOffsetX, taken before this frame's
     * step; useTool and checkWarps read it.
     */
    private int tileX = 0; // 플레이어 현재 타일 X
    private int tileY = 0; // 플레이어 현재 타일 Y
    /**
     * How many rows or columns of blocks a shift touches: 3 when the third row or column is in
     * use, otherwise 2.
     */
    private int shiftLines = 0; // 캐시 슬롯 이동 시 처리할 줄 수

    // --- 플레이어 장비 -----
    private byte[][] sickleFrames = null; // 낫 애니메이션 프레임 (x, y, w, h, offX, offY)
    /**
     * Rows are {sourceX, sourceY, width, height, offsetX, offsetY} like sickleFrames, five per
     * direction in up, down, left, right order. The table is allocated only while the axe is the
     * chosen tool.
     */
    private byte[][] axeFrames = null; // 도끼 애니메이션 프레임
    private byte[][] hamFrames = null; // 망치 애니메이션 프레임
    /**
     * A strip of four 17-pixel frames drawn above the player's head.
     */
    private Image carrotImg = null; // 말 체력 부족 알림 아이콘 이미지
    private byte carrotFrame = 0; // 알림 아이콘 애니메이션 프레임
    /**
     * carrotFrame advances every 5 ticks, so the four-frame loop repeats every 20 ticks.
     */
    private byte carrotTick = 0; // 애니메이션 프레임을 넘길 간격
    /**
     * Recomputed each tick: true when any existing horse has field 1 below 20.
     */
    private boolean carrotVisible = false; // 알림 아이콘 표시 여부
    /**
     * Indexed like tileMap, x + (y << shiftBits). loadScene marks object tiles, useTool clears a
     * harvested tile, and isBlocked treats a marked tile as a wall.
     */
    boolean[] solidGrid = null; // 타일별 오브젝트 충돌 정보

    // --- 채집 결과 ---

    private boolean rewardShown = false; // 채집 결과창 표시 여부
    /**
     * Recomputed from the screen size on each paint of the reward box, not kept between frames.
     */
    private int dialogX = 0; // 결과창 왼쪽 상단 X
    private int dialogY = 0; // 결과창 왼쪽 상단 Y
    /**
     * Strip of 20-pixel item icons; the icon for item n starts at x = n * 20.
     */
    Image itemImg = null; // 획득 아이템 아이콘 UI 이미지

    /**
     * paintRewardDialog draws the success text for 0 and the failure text for 1; closing the box
     * resets it to 0.
     */
    private byte rewardResult = 0; // 0:성공(아이템 획득), 1:실패
    /**
     * Index into game.inventory and into the three 20-entry item-name arrays of paintRewardDialog.
     */
    private byte rewardItem = 0; // 획득한 아이템 인덱스
    private byte rewardCount = 0; // 획득한 아이템 개수
    /**
     * Set to 1 together with transitionActive for the reloads at 6:00, at 18:00 and on season
     * days.
     */
    byte pendingState = 0; // 전환 대기 상태값

    // --- 장비 사용 ---

    private boolean equipMode = false; // 장비 사용 동작 중 여부
    /**
     * Keys 1 and 3 set 2 and 4. After three swing cycles paint calls useTool and sets this back to
     * -99.
     */
    byte equipTool = -99; // 선택된 장비 도구 (-99:맨손, 1:도끼, 2:낫, 4:망치)

    /**
     * Set when a swing starts or ends. paint then drops every tool frame table, loads the sheet
     * for equipTool and clears the flag in the same frame.
     */
    private boolean equipReady = false; // 캐릭터 스프라이트 재로딩 필요 여부
    /**
     * After a swing, movement input is ignored until the step in progress ends; the first free
     * frame is then handled as input state 2.
     */
    private boolean equipPending = false; // 장비 사용 후 이동 입력 재개 대기 여부
    /**
     * Byte copy of the key that started the last walk, with -99 meaning none. Together with a key
     * of -99 it decides whether the player is idle.
     */
    private byte lastKey = -99; // 마지막으로 눌린 키
    /**
     * Flips every tick while stamina is under 20, which makes the HUD stamina bar's highlight
     * blink; otherwise it stays on.
     */
    private boolean flashOn = true; // 체력 막대 깜빡임 효과 On/Off
    /**
     * Ticks of minuteTick per game hour: 110 normally, 5 while resting and 3 while recovering. At
     * 110 ticks a 24-hour day takes 2640 ticks.
     */
    private byte eventTimer = 110; // 한 시간이 지나는 데 필요한 틱 수
    /**
     * Set by accepting the rest dialog. While true, each hour adds 10 stamina instead of draining
     * it, until the 6:00 reload clears it.
     */
    private boolean resting = false; // 휴식 모드 여부
    Image barImg; // 말 상태 막대 테두리 이미지
    /**
     * Every even hour, [0] to [2] are recomputed; [0] is then added to field 1 of the horse and
     * [2] to field 3. [3] is cleared at midnight and, when non-zero, selects extra gains. [4]
     * selects the icon from iconImgs.
     */
    byte[][] horseStats = new byte[3][5]; // 말별 하루 변화량 [0]~[2], [3] 보너스 종류, [4] 상태 아이콘 인덱스
    boolean hideGauge = false; // 로딩 게이지 숨김 여부
    /**
     * When set, the next paint rebuilds the stable interior's object table, and that rebuild also
     * ends any running transition.
     */
    boolean needRebuild = false; // 마구간 재구축 필요 여부

    private boolean dialogSeen = false; // 사용되지 않음
    /**
     * While true, keys go to the dialog handler, which sets moveDir to 0 on every frame, and the
     * clock in tickStable does not advance.
     */
    boolean dialogOpen = false; // 대화창 열려있는지 여부
    /**
     * Further modes as drawn by paintDialog: 3 the drunks' game, 4 race entry, 5 not enough money,
     * 6 race horse choice, 7 no horse, 8 horse death, 9 race already run, 10 come back tomorrow,
     * 11 to 13 quest offers, 14 quest reward, 15 quest progress.
     */
    byte dialogMode = 0; // 어떤 대화창인지 구분 (0=마구간 보내기, 1=휴식, 2=체력 소진 ...)
    /**
     * One-based so paintDialog can print it directly; the handlers subtract 1 to index game.horses
     * and horseTable.
     */
    private byte deadHorseIdx = 0; // 죽은 말 번호 (1~3)

    /**
     * Width and height of the clip rectangle used to cut the current frame from charImg.
     */
    private int spriteW = 0; // 현재 프레임 스프라이트 가로 폭
    private int spriteH = 0; // 현재 프레임 스프라이트 세로 높이
    /**
     * Each swing animation plays three times. When this reaches 0, paint calls useTool once,
     * restores 3 and returns to bare hands, so a sickle action lasts 12 frames and an axe or
     * hammer action 15.
     */
    private byte chrFrameCount = 3; // 장비 사용 시 애니메이션을 3회 반복하기 위한 카운터

    /**
     * Works out the block-cache geometry from the screen size and loads the shared UI images. It
     * starts with transitionActive set and warpTarget equal to game.zone, so the first paint loads
     * the current zone through TransitionScene instead of drawing a map.
     */
    public StableScreen(GameMain game) { // 마구간 맵 초기화
        this.game = game;

        text = new TextRenderer(game.screenWidth, game.screenHeight);

        // The stored offsets are folded back into playerX and playerY so that these hold the
        // absolute tile. setCamera later zeroes the offsets and splits the position again for the
        // loaded map.
        game.playerX += game.playerOffsetX;
        game.playerY += game.playerOffsetY;
        shiftBits = 4;

        // 화면 가로 타일 수의 절반 (홀수면 올림)
        halfTilesW = game.screenWidth >> 4;
        // A 176-pixel width is 11 tiles, odd, so half is 5 + 1 = 6; a 240-pixel width is 15 tiles,
        // which gives 8.
        halfTilesW = (halfTilesW % 2 == 0) ? (halfTilesW >> 1) : ((halfTilesW >> 1) + 1);
        // 화면 세로 타일 수의 절반 (홀수면 올림)
        halfTilesH = game.screenHeight >> 4;
        halfTilesH = (halfTilesH % 2 == 0) ? (halfTilesH >> 1) : ((halfTilesH >> 1) + 1);

        // The block width is halfTilesW rounded up to even: 6 stays 6, while 7 (what a 208-pixel
        // height gives for the height below) becomes 8.
        cacheTilesW = (halfTilesW % 2 == 0) ? halfTilesW : (halfTilesW + 1);
        // 캐시 세로 타일 개수 계산
        cacheTilesH = (halfTilesH % 2 == 0) ? halfTilesH : (halfTilesH + 1);
        // 캐시 1블록 픽셀 크기 계산
        cachePxW = cacheTilesW << 4;
        // Blocks are 16 pixels per tile: 6 tiles give 96 pixels and 8 tiles give 128.
        cachePxH = cacheTilesH << 4;

        // The first paint therefore goes to TransitionScene with warpIndex -1 and warpTarget set
        // to game.zone.
        transitionActive = true; // 맵 전환 애니메이션 활성화
        warpIndex = -1; // 워프 출발 존 ID 초기화
        warpTarget = game.zone;

        // The HUD and footer read these slots by fixed index, so the order of the loads below must
        // not change.
        uiImages = new Image[12]; // UI 이미지 12개 저장하는 배열 생성

        uiImages[0] = ImageUtils.load("UI_BAR");
        uiImages[1] = ImageUtils.load("MINI2_NUM");
        uiImages[2] = ImageUtils.load("moon");
        uiImages[3] = ImageUtils.load("uifont");
        uiImages[4] = ImageUtils.load("ynum");
        uiImages[5] = ImageUtils.load("bnum");
        uiImages[6] = ImageUtils.load("icon0");
        uiImages[7] = ImageUtils.load("keymenu");
        uiImages[8] = ImageUtils.load("keypause");
        uiImages[9] = ImageUtils.load("questinfo");
        uiImages[10] = ImageUtils.load("keypause_es");
        uiImages[11] = ImageUtils.load("questinfo_es");

        carrotImg = ImageUtils.load("carrot");

        // Starts the player facing down (direction 1) when game.facingDown is set; otherwise the
        // direction stays 0, up.
        if (game.facingDown) {
            animDir = 1;
        }
    }

    // 지정한 맵 종류에 해당하는 타일들을 통행 불가로 표시
    public static void markSolidTiles(short[] tileMap, byte mapId) {
        if (mapId == 2) return;

        byte[] targetTileList = null;
        if (mapId == 1) {
            targetTileList = new byte[]{19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
        } else if (mapId == 0) {
            targetTileList = new byte[]{18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 29, 33, 30, 31, 32, 34, 35, 54, 55, 56, 60, 62, 66, 66, 67, 68, 63, 64, 65, 69, 70, 71, 72, 73, 78, 79};
        }

        // Every tile is compared with every listed value, so the cost is the tile count times the
        // list length. The inner loop keeps going after a match, which only sets the same bit
        // again.
        for (int i = 0; i < tileMap.length; i++) {
            for (int j = 0; j < targetTileList.length; j++) {
                if (tileMap[i] == targetTileList[j]) {
                    // 0x80 비트를 켜서 해당 타일이 통과 불가(Solid)임을 표시
                    tileMap[i] |= 128;
                }
            }
        }
    }

    /**
     * Draws the harvest result box while rewardShown is set; tryHarvest fills the result fields
     * and paint's input handler clears them. Text is English for language 1, French for 2 and
     * Spanish otherwise, except the OK label, which is Spanish only for language 3.
     */
    private void paintRewardDialog(Graphics g) {
        if (!rewardShown) {
            return;
        }

        // The three name arrays are parallel and indexed by rewardItem, which is also the
        // inventory index, so a new item needs an entry at the same position in all three.
        String[] itemNamesEn = {"Toadstool", "Carrot", "Sweet", "Potato", "Shiitake", "Cucumber", "Mushroom", "Apple", "Radish", "Strawberry", "Lump", "Honey", "Barley", "Wheat", "Rice", "Red Herb", "White Herb", "Blue Herb", "Green Herbs", "Feed"};
        String[] itemNamesFr = {"Champignon vénéneux", "Carotte", "Douceur", "Patate", "Shiitake", "Concombre", "Champignon", "Pomme", "Radis", "Fraise", "Morceau", "Miel", "Orge", "Blé", "Riz", "Herbe rouge", "Herbe blanche", "Herbe bleue", "Herbes vertes", "Nourrir"};
        String[] itemNamesEs = {"Seta venenosa", "Zanahoria", "Dulce", "Patata", "Hongo del árbol shii", "Pepino", "Seta", "Manzana", "Rábano", "Fresa", "Bulto", "Miel", "Cebada", "Trigo", "Arroz", "Hierbas rojas", "Hierbas blancas", "Hierbas azules", "Hierbas verdes", "Alimentar"};

        if (rewardShown) {
            // The box is centred on a 135-pixel width: on a 176-pixel screen dialogX is (176 -
            // 135) / 2 = 20. dialogY sits 55 pixels above the screen centre.
            dialogX = (game.screenWidth - (51 + 51 + 33)) / 2;
            dialogY = game.centerY - (22 + 22 + 11);

            // Each rectangle is drawn over the previous, slightly smaller one, which leaves thin
            // coloured borders; the last fill is the inner text panel.
            ImageUtils.fillRect(dialogX - 10, dialogY + 6, 185, 88, 5191705, g);
            ImageUtils.fillRect(dialogX - 9, dialogY + 7, 183, 86, 16438447, g);
            ImageUtils.fillRect(dialogX - 8, dialogY + 8, 181, 84, 6836545, g);
            ImageUtils.fillRect(dialogX - 8, dialogY + 8, 180, 83, 10847345, g);
            ImageUtils.fillRect(dialogX - 7, dialogY + 9, 179, 82, 11369818, g);
            ImageUtils.fillRect(dialogX - 4, dialogY + 26, 172, 47, 16308150, g);

            if (rewardResult == 0) {

                this.text.drawString(g, (GameMain.language == 1) ? "Items acquired!" : (
                        GameMain.language == 2) ? "Objets acquis !" : "¡Artículos adquiridos!", dialogX - 4, dialogY + 7);


                // The icon for item n starts at x = n * 20 in itemImg, so item 13 is read from x
                // 260.
                game.util.drawRegion(itemImg, dialogX - 1, dialogY + 33, rewardItem * 20, 0, 20, 20, g);
                this.text.drawString(g, (GameMain.language == 1) ? itemNamesEn[rewardItem] : (
                        GameMain.language == 2) ? itemNamesFr[rewardItem] : itemNamesEs[rewardItem], dialogX + 24, dialogY + 28);

                this.text.drawString(g, (GameMain.language == 1) ? (rewardCount + " acquired.") : (
                        GameMain.language == 2) ? (rewardCount + " acquis.") : (rewardCount + " adquiridos."), dialogX + 24, dialogY + 43);
            } else if (rewardResult == 1) {

                this.text.drawString(g, (GameMain.language == 1) ? "Failure!" : (
                        GameMain.language == 2) ? "Échec !" : "¡Fallo!", dialogX - 4, dialogY + 7);

                this.text.drawString(g, (GameMain.language == 1) ? "Failed to" : (
                        GameMain.language == 2) ? "Impossible d'acquérir" : "Error al ", dialogX - 1, dialogY + 28);

                this.text.drawString(g, (GameMain.language == 1) ? "acquire items" : (
                        GameMain.language == 2) ? "les objets" : "adquirir artículos", dialogX - 1, dialogY + 43);
            }

            this.text.drawString(g, (GameMain.language == 3) ? "(Aceptar)" : "(OK)", game.centerX - 10, dialogY + 75);
        }
    }

    // 화면 상단 헤더 및 하단 인터페이스(시간, 날짜, 체력, 소지금 등) 그리기
    private void paintHud(Graphics graphicsFrame) {
        // Number of 13-pixel filler pieces between the left corner and the centre piece. With
        // centerX 88 this is (88 - 58) / 13 + 2 = 4, drawn at x 26, 39, 52 and 65. The last one
        // runs under the centre pieces, which are drawn afterwards and cover it.
        int numTiles = (game.centerX - 26 - 32) / 13 + 2;

        // Fillers to the right of the centre start at centerX + 27. On a 176-pixel screen, (176 -
        // 26 - 115) / 13 + 1 = 3 pieces go at x 115, 128 and 141, and the right corner at 150 is
        // drawn after them.
        int maxTilesRight = (game.screenWidth - 26 - (game.centerX + 14 + 13)) / 13 + 1;

        for (int i = 0; i < numTiles; i++) {
            game.util.drawRegion(uiImages[0], 26 + (i * 13), 0, 13, 0, 13, 32, graphicsFrame);
        }

        for (int i = 0; i < maxTilesRight; i++) {
            game.util.drawRegion(uiImages[0], (game.centerX + 14 + 13) + (i * 13), 0, 66, 0, 13, 32, graphicsFrame);
        }

        // Corners and centre pieces are drawn after the fillers so that they cover any filler that
        // runs too far.
        game.util.drawRegion(uiImages[0], 0, 0, 0, 0, 26, 32, graphicsFrame);
        // 밤에는 달 이미지를 표시
        if (!game.isDaytime) {
            ImageUtils.draw(uiImages[2], game.centerX - 13, 0, graphicsFrame);
        } else {
            game.util.drawRegion(uiImages[0], game.centerX - 13, 0, 39, 0, 27, 32, graphicsFrame);
        }

        game.util.drawRegion(uiImages[0], game.centerX - 26, 0, 26, 0, 13, 32, graphicsFrame);
        game.util.drawRegion(uiImages[0], game.centerX + 14, 0, 26, 0, 13, 32, graphicsFrame);
        game.util.drawRegion(uiImages[0], game.screenWidth - 26, 0, 66, 0, 26, 32, graphicsFrame);

        // Bottom bar filler in 9-pixel steps, from x 30 up to the left edge of the centre piece
        // and then from just right of it to the right corner. The three fixed pieces are drawn
        // after both loops.
        for (int i = 30; i < game.screenWidth / 2 - 15; i += 9) {
            game.util.drawRegion(uiImages[0], i, game.screenHeight - 32, 30, 32, 9, 32, graphicsFrame);
        }

        for (int i = (game.screenWidth / 2 + 16); i < game.screenWidth - 31; i += 9) {
            game.util.drawRegion(uiImages[0], i, game.screenHeight - 32, 52, 32, 9, 32, graphicsFrame);
        }

        game.util.drawRegion(uiImages[0], 0, game.screenHeight - 32, 0, 32, 30, 32, graphicsFrame);
        game.util.drawRegion(uiImages[0], game.screenWidth - 31, game.screenHeight - 32, 61, 32, 31, 32, graphicsFrame);
        game.util.drawRegion(uiImages[0], game.screenWidth / 2 - 15, game.screenHeight - 32, 30, 32, 31, 32, graphicsFrame);

        // [0] = 체력 막대 최대 길이, [1] = 현재 길이 (이후 숫자 위치 보정값으로 재사용)
        int[] bar = new int[2];
        // The stamina bar length scales with screen width: 51 pixels at 176, and 51 + 32 = 83 at
        // 240.
        if (game.screenWidth == 176) {
            bar[0] = 51;
        } else {
            bar[0] = 51 + (byte) ((game.screenWidth - 176) / 2);
        }

        // Current length in proportion to stamina out of 100; for example 83 * 50 / 100 = 41
        // pixels.
        bar[1] = bar[0] * game.stamina / 100;

        // A dark base is always drawn. The lighter layers on top are drawn only while flashOn is
        // set, so below 20 stamina they vanish every other tick.
        ImageUtils.fillRect(game.screenWidth / 2 + 7, game.screenHeight - 21, bar[1], 10, 11272192, graphicsFrame);

        if (flashOn) {
            ImageUtils.fillRect(game.screenWidth / 2 + 7, game.screenHeight - 20, bar[1], 8, 16711680, graphicsFrame);
            ImageUtils.fillRect(game.screenWidth / 2 + 7, game.screenHeight - 19, bar[1], 6, 16740464, graphicsFrame);
            ImageUtils.fillRect(game.screenWidth / 2 + 7, game.screenHeight - 18, bar[1], 4, 16755113, graphicsFrame);
            ImageUtils.fillRect(game.screenWidth / 2 + 7, game.screenHeight - 17, bar[1], 1, 16777215, graphicsFrame);
            ImageUtils.fillRect(game.screenWidth / 2 + 7, game.screenHeight - 16, bar[1], 1, 16766678, graphicsFrame);
        }
        // 소지금
        game.util.drawNumber(uiImages[1], (byte) 1, game.money, 1, game.screenWidth / 2 - 13, game.screenHeight - 20, 6, 8, graphicsFrame);

        // From here bar is reused as x shifts for the clock and the date: 20 and 50 at width 240,
        // and none at 176.
        if (game.screenWidth == 240) {
            bar[0] = 20;
            bar[1] = 50;
        } else if (game.screenWidth == 176) {
            bar[0] = 0;
            bar[1] = 0;
        }

        // 시간 표시
        if (game.hour >= 12 && game.hour <= 23) {
            // Hours 12 to 23 use the label cell at source x 20 and all other hours the cell at 0.
            // The hour 12 is printed as 12 and 13 to 23 as 1 to 11, so 15 shows as 3.
            game.util.drawRegion(uiImages[3], 7 + bar[0], 10, 20, 0, 20, 11, graphicsFrame);
            if (game.hour == 12) {
                game.util.drawNumber(uiImages[5], (byte) 2, game.hour, 1, 28 + bar[0], 11, 7, 9, graphicsFrame);
            } else {
                game.util.drawNumber(uiImages[5], (byte) 3, game.hour - 12, 1, 36 + bar[0], 11, 7, 9, graphicsFrame);
            }
        } else {
            game.util.drawRegion(uiImages[3], 7 + bar[0], 10, 0, 0, 20, 11, graphicsFrame);
            game.util.drawNumber(uiImages[5], (byte) 3, game.hour, 1, 36 + bar[0], 11, 7, 9, graphicsFrame);
        }
        // The two separator dots appear only when minuteTick is a multiple of 10, so they blink as
        // the ticks advance. The minutes that follow are always drawn as two zeros.
        if (game.minuteTick % 10 == 0) {
            ImageUtils.fillRect(44 + bar[0], 13, 1, 1, 0, graphicsFrame);
            ImageUtils.fillRect(44 + bar[0], 17, 1, 1, 0, graphicsFrame);
        }
        game.util.drawNumber(uiImages[5], (byte) 3, 0, 1, 46 + bar[0], 11, 7, 9, graphicsFrame);
        game.util.drawNumber(uiImages[5], (byte) 3, 0, 1, 54 + bar[0], 11, 7, 9, graphicsFrame);
        // 연도와 날짜
        if (game.year != 0) {
            // The year and its label are left out while game.year is 0.
            game.util.drawRegion(uiImages[3], 123 + bar[1], 9, 40, 0, 11, 13, graphicsFrame);
            game.util.drawNumber(uiImages[4], (byte) 3, game.year, 0, 115 + bar[1], 11, 7, 9, graphicsFrame);
        }

        game.util.drawRegion(uiImages[3], 157 + bar[1], 9, 51, 0, 11, 13, graphicsFrame);
        game.util.drawNumber(uiImages[4], (byte) 3, game.day, 0, 149 + bar[1], 11, 7, 9, graphicsFrame);
    }

    // 존 ID에 맞는 맵 이미지와 오브젝트 배치를 불러온다
    public final byte loadScene(int mapId) {
        // Every branch sets the result, and it defaults to 0 for IDs with no branch.
        byte mapType = 0;
        // loadScene fills spriteImgs, spriteTable and tilesetImg for a zone; for zones 1 and 13 it
        // also loads horse, part and icon images, the bar frame and horseTable. It marks object
        // tiles in solidGrid, which must already be allocated for a 16 by 16 map. It returns 1 for
        // rooms 4 to 10, 2 for zone 13, and 0 for zones 1, 3, 50 to 53 and 60 to 68.
        if (mapId == 3) {
            spriteImgs = new Image[8];
            // Outdoor tilesets are chosen by season. At night a copy made by copyImage replaces
            // the loaded image.
            tilesetImg = ImageUtils.load("MT0" + game.season);

            if (!game.isDaytime) {
                tilesetImg = StableScreen.copyImage(tilesetImg);
            }
            // The bare-hand sheet is loaded only when no tool is selected, so a zone load during a
            // swing keeps the tool sheet; every branch repeats this check.
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            spriteImgs[0] = game.loadCharacterImage((byte) 1);
            spriteImgs[1] = game.loadCharacterImage((byte) 4);
            spriteImgs[2] = game.loadCharacterImage((byte) 11);
            spriteImgs[3] = game.loadCharacterImage((byte) 0);
            spriteImgs[4] = ImageUtils.load("bhorse");
            spriteImgs[5] = ImageUtils.load("NPC03");
            spriteImgs[6] = ImageUtils.load("NPC02");
            spriteImgs[7] = ImageUtils.load("NPC23");

            // Rows are {image, x, y} with an optional fourth value. A fourth value of 0 or 4 makes
            // paintSprites draw the row as ground, before the player; here the image-3 rows cover
            // x 9 to 14, y 13 to 15 as ground.
            byte[][] objects = {
                    {2, 4, 13},
                    {2, 8, 12},
                    {0, 0, 13},
                    {0, 1, 13},
                    {0, 2, 13},
                    {0, 3, 13},
                    {0, 8, 13},
                    {0, 8, 14},
                    {0, 8, 15},
                    {0, 9, 12},
                    {0, 10, 12},
                    {0, 11, 12},
                    {0, 12, 12},
                    {0, 13, 12},
                    {0, 14, 12},
                    {3, 9, 13, 0},
                    {3, 10, 13, 0},
                    {3, 11, 13, 0},
                    {3, 12, 13, 0},
                    {3, 13, 13, 0},
                    {3, 14, 13, 0},
                    {3, 9, 14, 0},
                    {3, 10, 14, 0},
                    {3, 11, 14, 0},
                    {3, 12, 14, 0},
                    {3, 13, 14, 0},
                    {3, 14, 14, 0},
                    {3, 9, 15, 0},
                    {3, 10, 15, 0},
                    {3, 11, 15, 0},
                    {3, 12, 15, 0},
                    {3, 13, 15, 0},
                    {3, 14, 15, 0},
                    {4, 10, 2},
                    {5, 5, 2},
                    {6, 2, 4},
                    {7, 5, 8}
            };

            for (int i = 0; i < objects.length; i++) {
                if (objects[i][0] == 0 || objects[i][0] == 2) { // 이 종류만 충돌 처리
                    // The index is x + (y << 4): the row {2, 4, 13} marks 4 + 208 = 212. This loop
                    // uses the shiftBits already in the field, set to 4 by the constructor,
                    // because this branch assigns it only afterwards.
                    solidGrid[objects[i][1] + (objects[i][2] << shiftBits)] = true;
                }
            }
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 0;
            // Three more tiles are marked, matching the rows for images 5, 6 and 7; the image-4
            // row at (10, 2) stays walkable.
            solidGrid[5 + (2 << shiftBits)] = true;
            solidGrid[2 + (4 << shiftBits)] = true;
            solidGrid[5 + (8 << shiftBits)] = true;
        } else if (mapId == 4) {
            spriteImgs = new Image[6];
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            spriteImgs[0] = ImageUtils.load("OBJ_1");
            spriteImgs[1] = ImageUtils.load("OBJ_2");
            spriteImgs[2] = ImageUtils.load("OBJ_3");
            spriteImgs[3] = game.loadCharacterImage((byte) 100);
            spriteImgs[4] = ImageUtils.load("OBJ_5");
            spriteImgs[5] = ImageUtils.load("OBJ_6");
            byte[][] objects = {
                    {0, 7, 5},
                    {4, 10, 9},
                    {1, 13, 5},
                    {2, 5, 6},
                    {3, 10, 3},
                    {5, 2, 3}
            };
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
        } else if (mapId == 5) {
            spriteImgs = new Image[10];
            spriteImgs[0] = ImageUtils.load("OBJ_2");
            spriteImgs[1] = game.loadCharacterImage((byte) 100);
            spriteImgs[2] = ImageUtils.load("OBJ_5");
            spriteImgs[3] = ImageUtils.load("OBJ_6");
            spriteImgs[4] = ImageUtils.load("OBJ_10");
            spriteImgs[5] = ImageUtils.load("OBJ_12");
            spriteImgs[6] = ImageUtils.load("OBJ_13");
            spriteImgs[7] = ImageUtils.load("OBJ_14");
            spriteImgs[8] = ImageUtils.load("OBJ_15");
            spriteImgs[9] = ImageUtils.load("NPC21");
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            byte[][] objects = {
                    {0, 13, 5},
                    {0, 13, 7},
                    {0, 13, 9},
                    {1, 4, 3},
                    {1, 9, 3},
                    {2, 4, 10},
                    {3, 2, 3},
                    {4, 2, 5},
                    {4, 3, 5},
                    {4, 4, 5},
                    {5, 10, 5},
                    {6, 9, 10},
                    {7, 3, 7},
                    {8, 6, 5},
                    {9, 8, 6}
            };
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
            // Only the tile of the last row, image 9 at (8, 6), is marked solid in this room.
            solidGrid[8 + (6 << shiftBits)] = true;
        } else if (mapId == 6) {
            spriteImgs = new Image[8];
            spriteImgs[0] = ImageUtils.load("OBJ_2");
            spriteImgs[1] = ImageUtils.load("OBJ_8");
            spriteImgs[2] = ImageUtils.load("OBJ_9");
            spriteImgs[3] = ImageUtils.load("OBJ_12");
            spriteImgs[4] = ImageUtils.load("OBJ_13");
            spriteImgs[5] = ImageUtils.load("OBJ_7");
            spriteImgs[6] = game.loadCharacterImage((byte) 100);
            spriteImgs[7] = ImageUtils.load("NPC16");
            byte[][] objects = {
                    {5, 3, 6},
                    {0, 6, 5},
                    {1, 2, 7},
                    {1, 3, 7},
                    {2, 8, 5},
                    {2, 9, 5},
                    {3, 11, 5},
                    {4, 8, 10},
                    {6, 9, 3},
                    {7, 5, 9}
            };
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
            // Marks only the image-7 tile at (5, 9).
            solidGrid[5 + (9 << shiftBits)] = true;
        } else if (mapId == 7) {
            spriteImgs = new Image[6];
            spriteImgs[0] = ImageUtils.load("OBJ_8");
            spriteImgs[1] = ImageUtils.load("OBJ_16");
            spriteImgs[2] = ImageUtils.load("OBJ_17");
            spriteImgs[3] = game.loadCharacterImage((byte) 100);
            spriteImgs[4] = ImageUtils.load("NPC14");
            spriteImgs[5] = ImageUtils.load("sicryo");
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            byte[][] objects = {
                    {0, 10, 10},
                    {0, 13, 10},
                    {1, 4, 6, 0},
                    {1, 4, 9, 0},
                    {1, 4, 12, 0},
                    {5, 4, 5},
                    {5, 4, 8},
                    {5, 4, 11},
                    {4, 12, 5},
                    {2, 12, 6},
                    {3, 8, 3}
            };
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
        } else if (mapId == 8) {
            spriteImgs = new Image[8];
            spriteImgs[0] = game.loadCharacterImage((byte) 100);
            spriteImgs[1] = ImageUtils.load("OBJ_19");
            spriteImgs[2] = ImageUtils.load("OBJ_6");
            spriteImgs[3] = ImageUtils.load("OBJ_2");
            spriteImgs[4] = ImageUtils.load("OBJ_9");
            spriteImgs[5] = ImageUtils.load("OBJ_17");
            spriteImgs[6] = ImageUtils.load("NPC08");
            spriteImgs[7] = ImageUtils.load("NPC10");
            byte[][] objects = {
                    {0, 3, 3},
                    {0, 6, 3},
                    {1, 11, 6},
                    {1, 11, 7},
                    {1, 11, 8},
                    {1, 11, 9},
                    {1, 11, 10},
                    {1, 13, 6},
                    {1, 13, 7},
                    {1, 13, 8},
                    {1, 13, 9},
                    {1, 13, 10},
                    {2, 9, 3},
                    {3, 3, 8},
                    {4, 2, 5},
                    {4, 3, 5},
                    {4, 4, 5},
                    {6, 8, 5},
                    {5, 8, 6},
                    {7, 5, 10}
            };
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
            // Marks only the image-7 tile at (5, 10).
            solidGrid[5 + (10 << shiftBits)] = true;
        } else if (mapId == 9) {
            spriteImgs = new Image[5];
            spriteImgs[0] = ImageUtils.load("OBJ_10");
            spriteImgs[1] = ImageUtils.load("OBJ_17");
            spriteImgs[2] = game.loadCharacterImage((byte) 100);
            spriteImgs[3] = ImageUtils.load("NPC18");
            spriteImgs[4] = ImageUtils.load("mani");
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            byte[][] objects = {
                    {0, 10, 10},
                    {0, 13, 10},
                    {3, 12, 5},
                    {1, 12, 6},
                    {2, 8, 3},
                    {4, 4, 7},
                    {4, 4, 9},
                    {4, 4, 11}
            };
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
            // Marks the three image-4 tiles at column 4, rows 7, 9 and 11.
            solidGrid[4 + (7 << shiftBits)] = true;
            solidGrid[4 + (9 << shiftBits)] = true;
            solidGrid[4 + (11 << shiftBits)] = true;
        } else if (mapId == 10) {
            spriteImgs = new Image[9];
            spriteImgs[0] = game.loadCharacterImage((byte) 100);
            spriteImgs[1] = ImageUtils.load("OBJ_6");
            spriteImgs[2] = ImageUtils.load("OBJ_9");
            spriteImgs[3] = ImageUtils.load("OBJ_15");
            spriteImgs[4] = ImageUtils.load("OBJ_17");
            spriteImgs[5] = ImageUtils.load("OBJ_18");
            spriteImgs[6] = ImageUtils.load("NPC19");
            spriteImgs[7] = ImageUtils.load("NPC20");
            spriteImgs[8] = ImageUtils.load("NPC02");
            tilesetImg = ImageUtils.load("MT10");
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }

            byte[][] objects = {
                    {0, 5, 3},
                    {1, 3, 3},
                    {2, 6, 5},
                    {2, 6, 6},
                    {2, 6, 7},
                    {2, 6, 9},
                    {2, 6, 10},
                    {2, 6, 11},
                    {2, 9, 9},
                    {2, 9, 10},
                    {2, 9, 11},
                    {3, 9, 5},
                    {6, 12, 5},
                    {4, 12, 6},
                    {5, 4, 7},
                    {5, 4, 11},
                    {5, 12, 11},
                    {7, 7, 6},
                    {8, 9, 6}
            };
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 1;
            // Marks the tiles of the image-7 and image-8 rows, (7, 6) and (9, 6).
            solidGrid[7 + (6 << shiftBits)] = true;
            solidGrid[9 + (6 << shiftBits)] = true;
        } else if (mapId == 1) {
            // Zone 1 shows, at column 2 and rows 4, 6 and 8, the horses whose field 14 is 0; zone
            // 13 shows those whose field 14 is 1.
            spriteImgs = new Image[6];
            horseImgs = new Image[4];
            for (int i = 0; i < 4; i++) {
                horseImgs[i] = ImageUtils.load("bh_" + i);
            }
            // 마구간 밖(14번 값 0)에 있는 말만 표시
            byte[][] horseSlots = {
                    {(game.horses[0][14] == 0 ? game.horses[0][0] : -99), 2, 4, 99},
                    {(game.horses[1][14] == 0 ? game.horses[1][0] : -99), 2, 6, 99},
                    {(game.horses[2][14] == 0 ? game.horses[2][0] : -99), 2, 8, 99}
            };

            partImgs = new Image[6];
            // Part images are loaded for every existing horse, including horses kept in the stall
            // and hidden here.
            if (game.horses[0][0] != -99) {
                // Each horse gets two consecutive slots in partImgs: 2i for field 9 and 2i+1 for
                // field 10 plus one.
                partImgs[0] = ImageUtils.load("G" + game.horses[0][9]);
                partImgs[1] = ImageUtils.load("G" + (game.horses[0][10] + 1));
            }
            if (game.horses[1][0] != -99) {
                partImgs[2] = ImageUtils.load("G" + game.horses[1][9]);
                partImgs[3] = ImageUtils.load("G" + (game.horses[1][10] + 1));
            }
            if (game.horses[2][0] != -99) {
                partImgs[4] = ImageUtils.load("G" + game.horses[2][9]);
                partImgs[5] = ImageUtils.load("G" + (game.horses[2][10] + 1));
            }
            spriteImgs[0] = ImageUtils.load("H7");
            spriteImgs[1] = ImageUtils.load("H3");
            spriteImgs[2] = game.loadCharacterImage((byte) 1);
            spriteImgs[3] = game.loadCharacterImage((byte) 12);
            spriteImgs[4] = game.loadCharacterImage((byte) 4);
            spriteImgs[5] = game.loadCharacterImage((byte) 11);
            tilesetImg = ImageUtils.load("MT0" + game.season);

            if (!game.isDaytime) {
                tilesetImg = StableScreen.copyImage(tilesetImg);
            }
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }

            this.iconImgs = new Image[4];
            for (int i = 0; i < 4; i++) {
                this.iconImgs[i] = ImageUtils.load("i" + i);
            }

            barImg = ImageUtils.load("horsebar");

            byte[][] objects = {
                    {0, 11, 10},
                    {1, 5, 3},
                    {2, 0, 15},
                    {2, 1, 15},
                    {2, 2, 15},
                    {2, 3, 15},
                    {2, 4, 15},
                    {2, 5, 15},
                    {2, 6, 15},
                    {2, 7, 15},
                    {2, 8, 15},
                    {2, 9, 15},
                    {2, 10, 15},
                    {2, 11, 15},
                    {2, 12, 15},
                    {2, 13, 15},
                    {2, 14, 15},
                    {2, 15, 15},
                    {2, 0, 11},
                    {2, 1, 11},
                    {2, 2, 11},
                    {2, 3, 11},
                    {2, 4, 11},
                    {2, 5, 11},
                    {2, 6, 11},
                    {2, 7, 11},
                    {5, 8, 11}
            };

            mapCols = 16;
            shiftBits = 4;
            horseTable = horseSlots;
            spriteTable = objects;

            mapType = 0;
            // Row 15 is solid along all 16 columns and row 11 from column 0 to 7, matching the
            // image-2 rows, plus the image-5 tile at (8, 11).
            for (int i = 0; i < 16; i++) {
                solidGrid[i + (15 << shiftBits)] = true;
            }
            for (int i = 0; i < 8; i++) {
                solidGrid[i + (11 << shiftBits)] = true;
            }
            solidGrid[8 + (11 << shiftBits)] = true;
        } else if (mapId == 13) { // 마구간 내부
            // The stable interior builds its object table from the facility state in
            // rebuildStableObjects instead of using a fixed list.
            tilesetImg = ImageUtils.load("MT20");

            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            // Horse, icon and bar images are loaded just as for zone 1, but this zone marks
            // nothing in solidGrid.
            horseImgs = new Image[4];
            for (int i = 0; i < 4; i++) {
                horseImgs[i] = ImageUtils.load("bh_" + i);
            }

            partImgs = new Image[6];

            iconImgs = new Image[4];
            for (int i = 0; i < 4; i++) {
                iconImgs[i] = ImageUtils.load("i" + i);
            }


            barImg = ImageUtils.load("horsebar");

            // 마구간 안(14번 값 1)에 있는 말만 표시
            byte[][] horseSlots = {
                    {(game.horses[0][14] == 1 ? game.horses[0][0] : -99), 4, 6, 99},
                    {(game.horses[1][14] == 1 ? game.horses[1][0] : -99), 4, 9, 99},
                    {(game.horses[2][14] == 1 ? game.horses[2][0] : -99), 4, 12, 99}
            };

            if (game.horses[0][0] != -99) {
                partImgs[0] = ImageUtils.load("G" + game.horses[0][9]);
                partImgs[1] = ImageUtils.load("G" + (game.horses[0][10] + 1));
            }

            if (game.horses[1][0] != -99) {
                partImgs[2] = ImageUtils.load("G" + game.horses[1][9]);
                partImgs[3] = ImageUtils.load("G" + (game.horses[1][10] + 1));
            }

            if (game.horses[2][0] != -99) {
                partImgs[4] = ImageUtils.load("G" + game.horses[2][9]);
                partImgs[5] = ImageUtils.load("G" + (game.horses[2][10] + 1));
            }

            // This must run after partImgs is filled, because it replaces spriteImgs and
            // spriteTable for this map.
            rebuildStableObjects();

            // horseTable is set after the rebuild because the rebuild does not read it.
            horseTable = horseSlots;
            mapCols = 16;
            shiftBits = 4;
            mapType = 2;
        } else if (mapId >= 50 && mapId <= 53) { // 마을
            spriteImgs = new Image[2];
            tilesetImg = ImageUtils.load("MT0" + game.season);

            if (!game.isDaytime) {
                tilesetImg = StableScreen.copyImage(tilesetImg);
            }
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            spriteImgs[0] = ImageUtils.load("NPC10");
            spriteImgs[1] = ImageUtils.load("NPC16");

            // The people whose tiles checkWarps names: zone 51 at (5, 10) and (13, 7), zone 53 at
            // (5, 6) and (12, 4). Zones 50 and 52 have none.
            byte[][] objects = new byte[0][];
            if (mapId == 51) {
                objects = new byte[][]{{0, 5, 10}, {1, 13, 7}};
            } else if (mapId == 53) {
                objects = new byte[][]{{0, 5, 6}, {1, 12, 4}};
            }
            for (int i = 0; i < objects.length; i++) {
                solidGrid[objects[i][1] + (objects[i][2] << shiftBits)] = true;
            }
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 0;
        } else if (mapId >= 60 && mapId <= 68) { // 숲
            spriteImgs = new Image[4];
            tilesetImg = ImageUtils.load("MT0" + game.season);

            if (!game.isDaytime) {
                tilesetImg = StableScreen.copyImage(tilesetImg);
            }
            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA");
            }
            spriteImgs[0] = ImageUtils.load("FOREST_1");
            spriteImgs[1] = ImageUtils.load("FOREST_2");
            spriteImgs[2] = ImageUtils.load("FOREST_3");
            spriteImgs[3] = ImageUtils.load("NPC18");

            // Harvestable entries are {image, x, y, tool, image after, item type}: plants (image
            // 0) for the sickle (tool 2, item types 0 to 4; type 3 gives the quest items) and
            // rocks (image 1) for the hammer (tool 4, type 5). The last entry is the quest giver,
            // in zone 64 only.
            byte[][] objects = {
                    {0, 3, 3, 2, 2, 3},
                    {0, 4, 3, 2, 2, 3},
                    {0, 11, 3, 2, 2, 3},
                    {0, 12, 3, 2, 2, 0},
                    {0, 3, 12, 2, 2, 1},
                    {0, 4, 12, 2, 2, 2},
                    {0, 11, 12, 2, 2, 3},
                    {0, 12, 12, 2, 2, 4},
                    {1, 3, 9, 4, 2, 5},
                    {1, 12, 9, 4, 2, 5},
                    {(byte) (mapId == 64 ? 3 : -99), 6, 7}
            };
            // Every visible forest row is marked solid, harvestables included, until useTool
            // clears a harvested tile.
            for (int i = 0; i < objects.length; i++) {
                if (objects[i][0] != -99) {
                    solidGrid[objects[i][1] + (objects[i][2] << shiftBits)] = true;
                }
            }
            mapCols = 16;
            shiftBits = 4;
            spriteTable = objects;
            mapType = 0;
        }
        return mapType;
    }

    // 시간 경과, 말 상태 갱신, 날짜 변경을 처리
    private void tickStable() {
        // tickStable runs once per non-transition frame. It updates the stamina blink and the
        // carrot icon every tick, but the clock only while no reward box, menu, popup, dialog,
        // message or cutscene is open. A completed hour may recompute horse stats, change stamina
        // and switch between day and night with a zone reload; hour 24 starts a new day.
        if (game.stamina < 20) {
            flashOn = !flashOn;
        } else {
            flashOn = true;
        }

        // Reset before the loop so the icon disappears as soon as no horse is below 20.
        carrotVisible = false;
        for (int i = 0; i < 3; i++) {
            if (game.horses[i][0] != -99) {
                if (game.horses[i][1] < 20) {
                    carrotVisible = true;
                }
            }
        }

        if (carrotVisible) {
            carrotTick++;
            if (carrotTick == 5) {
                carrotFrame++;
                if (carrotFrame > 3) {
                    carrotFrame = 0;
                }
                carrotTick = 0;
            }
        }

        // The clock freezes while any of these overlays is open, so horse stats and stamina change
        // only while the player can move.
        if (!rewardShown && !game.stallMenuOpen && !game.menuOpen && !game.popupOpen && !dialogOpen && !game.messageOpen && !game.cutsceneActive) {
            game.minuteTick++;

            // Recovery forces the fast 3-tick hour, even after a reload has set the timer back.
            if (game.recovering) {
                eventTimer = 3;
            }

            // One game hour passes every eventTimer ticks; minuteTick is reset at the end of the
            // hour.
            if (game.minuteTick >= eventTimer) {
                game.hour++;

                // 두 시간마다 말 상태 갱신
                if (game.hour % 2 == 0) {
                    // Only [0] to [2] are cleared here; [3] keeps its value until midnight.
                    for (int i = 0; i < 3; i++) {
                        horseStats[i][0] = 0;
                        horseStats[i][1] = 0;
                        horseStats[i][2] = 0;
                    }
                    for (int i = 0; i < 3; i++) {
                        if (game.horses[i][0] != -99) {
                            // The icon index is reset and then set by the first penalty that
                            // applies: 2 for field 12, 3 for field 13, 1 for a zero bonus kind, 3
                            // for being outside at night. It stays 0 only when no penalty applies,
                            // and only then are the gains below added.
                            horseStats[i][4] = 0;

                            // Field 12 equal to 1 costs 2 on each of the three values.
                            if (game.horses[i][12] == 1) {
                                if (horseStats[i][4] == 0) {
                                    horseStats[i][4] = 2;
                                }
                                horseStats[i][0] = (byte) (horseStats[i][0] - 2);
                                horseStats[i][1] = (byte) (horseStats[i][1] - 2);
                                horseStats[i][2] = (byte) (horseStats[i][2] - 2);
                            }

                            // Field 13 equal to 1 costs 1 on each value.
                            if (game.horses[i][13] == 1) {
                                if (horseStats[i][4] == 0) {
                                    horseStats[i][4] = 3;
                                }
                                horseStats[i][0]--;
                                horseStats[i][1]--;
                                horseStats[i][2]--;
                            }

                            // A bonus kind of 0 costs 1 on each value, so a horse needs a non-zero
                            // [3] to avoid this penalty every two hours.
                            if (horseStats[i][3] == 0) {
                                if (horseStats[i][4] == 0) {
                                    horseStats[i][4] = 1;
                                }
                                horseStats[i][0]--;
                                horseStats[i][1]--;
                                horseStats[i][2]--;
                            }

                            // A horse outside the stall (field 14 is 0) at night loses 1, 1 and 2.
                            if (game.horses[i][14] == 0 && !game.isDaytime) {
                                if (horseStats[i][4] == 0) {
                                    horseStats[i][4] = 3;
                                }
                                horseStats[i][0]--;
                                horseStats[i][1]--;
                                horseStats[i][2] = (byte) (horseStats[i][2] - 2);
                            }

                            // Gains come from the horse's own stall and paddock levels, its two
                            // feeders and the shared facility levels; stall level 2 alone, for
                            // example, adds 1, 2 and 1.
                            if (horseStats[i][4] == 0) {
                                if (game.stallLevels[i] == 1) {
                                    horseStats[i][0]++;
                                    horseStats[i][1]++;
                                } else if (game.stallLevels[i] == 2) {
                                    horseStats[i][0]++;
                                    horseStats[i][1] = (byte) (horseStats[i][1] + 2);
                                    horseStats[i][2]++;
                                } else if (game.stallLevels[i] == 3) {
                                    horseStats[i][0]++;
                                    horseStats[i][1] = (byte) (horseStats[i][1] + 3);
                                    horseStats[i][2] = (byte) (horseStats[i][2] + 3);
                                }

                                if (game.facilityLevels[0] == 1) {
                                    horseStats[i][1] = (byte) (horseStats[i][1] + 2);
                                    horseStats[i][2]++;
                                } else if (game.facilityLevels[0] == 2) {
                                    horseStats[i][1] = (byte) (horseStats[i][1] + 3);
                                    horseStats[i][2]++;
                                }

                                if (game.facilityLevels[1] == 1) {
                                    horseStats[i][0]++;
                                }

                                if (game.paddockLevels[i] == 1) {
                                    horseStats[i][0]++;
                                    horseStats[i][2]++;
                                } else if (game.paddockLevels[i] == 2) {
                                    horseStats[i][0] = (byte) (horseStats[i][0] + 3);
                                    horseStats[i][2] = (byte) (horseStats[i][2] + 2);
                                }

                                if (game.feeders[i][0] == 1) {
                                    horseStats[i][0]++;
                                }

                                if (game.feeders[i][1] == 1) {
                                    horseStats[i][2]++;
                                }

                                // Bonus kinds add fixed amounts, some to more than one value: kind
                                // 6 adds 2 to [0] and 1 to [2], kind 8 adds 1 to [1] and 1 to [2],
                                // and kind 15 adds 5 to all three.
                                if (horseStats[i][3] != 0) {
                                    if (horseStats[i][3] == 1 || horseStats[i][3] == 4 || horseStats[i][3] == 7 || horseStats[i][3] == 9) {
                                        horseStats[i][0]++;
                                    }

                                    if (horseStats[i][3] == 3 || horseStats[i][3] == 6 || horseStats[i][3] == 11 || horseStats[i][3] == 12 || horseStats[i][3] == 13) {
                                        horseStats[i][0] = (byte) (horseStats[i][0] + 2);
                                    }

                                    if (horseStats[i][3] == 2 || horseStats[i][3] == 4 || horseStats[i][3] == 8) {
                                        horseStats[i][1]++;
                                    }

                                    if (horseStats[i][3] == 5 || horseStats[i][3] == 6 || horseStats[i][3] == 8 || horseStats[i][3] == 12) {
                                        horseStats[i][2]++;
                                    }

                                    if (horseStats[i][3] == 9 || horseStats[i][3] == 13) {
                                        horseStats[i][1] = (byte) (horseStats[i][1] + 2);
                                    }
                                    if (horseStats[i][3] == 10) {
                                        horseStats[i][0] = (byte) (horseStats[i][0] + 3);
                                    }
                                    if (horseStats[i][3] == 14) {
                                        horseStats[i][0] = (byte) (horseStats[i][0] + 5);
                                    }
                                    if (horseStats[i][3] == 15) {
                                        horseStats[i][0] = (byte) (horseStats[i][0] + 5);
                                        horseStats[i][1] = (byte) (horseStats[i][1] + 5);
                                        horseStats[i][2] = (byte) (horseStats[i][2] + 5);
                                    }
                                }
                            }

                            // Only [0] and [2] are written back, to fields 1 and 3, which are then
                            // clamped to the maxima in fields 5 and 11 and to 0. For example,
                            // field 1 at 48 with maximum 50 and a change of +4 becomes 52, then
                            // 50.
                            game.horses[i][1] = (byte) (game.horses[i][1] + horseStats[i][0]);
                            game.horses[i][3] = (byte) (game.horses[i][3] + horseStats[i][2]);
                            if (game.horses[i][1] > game.horses[i][5]) {
                                game.horses[i][1] = game.horses[i][5];
                            }
                            if (game.horses[i][3] > game.horses[i][11]) {
                                game.horses[i][3] = game.horses[i][11];
                            }
                            if (game.horses[i][1] < 0) {
                                game.horses[i][1] = 0;
                            }
                            if (game.horses[i][3] < 0) {
                                game.horses[i][3] = 0;
                            }
                        }
                    }
                }

                // 휴식 중이면 체력 회복, 아니면 체력 감소
                if (resting) {
                    // Resting adds 10 per hour up to 100 and skips both the drain and the recovery
                    // count.
                    game.stamina += 10;
                    if (game.stamina >= 100) game.stamina = 100;
                } else {
                    // recoveryTicks counts game hours. After 48 of them recovery ends and the hour
                    // goes back to 110 ticks, matching the two days the stamina dialog announces.
                    if (game.recovering) {
                        eventTimer = 3;
                        game.recoveryTicks++;
                        if (game.recoveryTicks >= 48) {
                            game.recoveryTicks = 0;
                            game.recovering = false;
                            eventTimer = 110;
                        }
                    }

                    // Every zone except 4 drains one stamina point per hour.
                    if (lastZone != 4) {
                        game.stamina--;
                    }

                    // Stamina is tested only after the drain, so the dialog opens once stamina
                    // falls below 0; while that dialog is open the clock stops.
                    if (game.stamina < 0) {
                        dialogOpen = true;
                        dialogMode = 2;
                    }
                }

                // Night runs from 18:00 to 5:59. Hour 24 is included because the hour reaches 24
                // before it is reset to 0 further down.
                if ((game.hour >= 18 && game.hour <= 24) || (game.hour >= 0 && game.hour < 6)) {
                    game.isDaytime = false;
                    // At 18 and at 6 the current zone is reloaded so the tileset switches between
                    // its day and night versions. hideGauge hides the loading gauge during this
                    // reload.
                    if (game.hour == 18) {
                        warpIndex = -1;
                        warpTarget = lastZone;
                        transitionActive = true;
                        pendingState = 1;
                        hideGauge = true;
                    }
                } else {
                    game.isDaytime = true;
                    // At 6:00 resting ends and the normal hour length returns, so a rest started
                    // at night lasts until morning.
                    if (game.hour == 6) {
                        eventTimer = 110;
                        resting = false;
                        warpIndex = -1;
                        warpTarget = lastZone;
                        transitionActive = true;
                        pendingState = 1;
                        hideGauge = true;
                    }
                }

                // 하루가 끝나면 날짜와 상점 재고 갱신
                if (game.hour == 24) {
                    // A new day resets bonus kinds, the four daily flags, shop stock and raceDone,
                    // and the hour returns to 0.
                    for (int i = 0; i < 3; i++) {
                        horseStats[i][3] = 0;
                    }
                    for (int i = 0; i < 4; i++) {
                        game.dailyFlags[i] = false;
                    }
                    game.shopStock[0] = 30;
                    game.shopStock[1] = 30;
                    game.shopStock[2] = 30;
                    game.shopStock[3] = 15;
                    game.shopStock[4] = 15;
                    game.shopStock[5] = 15;
                    game.shopStock[6] = 5;
                    game.shopStock[7] = 5;
                    game.shopStock[8] = 5;
                    game.shopStock[9] = 3;
                    game.shopStock[10] = 3;
                    game.shopStock[11] = 3;
                    game.shopStock[12] = 99;
                    game.shopStock[13] = 1;
                    game.shopStock[14] = 1;
                    game.raceDone = false;
                    game.hour = 0;
                    game.day++;

                    // Race season is 20 days on and 20 off: days 20 to 39, 60 to 79, and so on up
                    // to 300 to 319.
                    if ((game.day >= 20 && game.day < 40) || (game.day >= 60 && game.day < 80) || (game.day >= 100 && game.day < 120) || (game.day >= 140 && game.day < 160) || (game.day >= 180 && game.day < 200) || (game.day >= 220 && game.day < 240) || (game.day >= 260 && game.day < 280) || (game.day >= 300 && game.day < 320)) {
                        game.raceSeason = true;
                    } else {
                        game.raceSeason = false;
                    }
                    // Seasons switch on days 61, 151, 241 and 331, and the zone is reloaded to
                    // pick up the new seasonal tileset. Unlike the day and night reloads,
                    // hideGauge is not set here, so the gauge is drawn.
                    if (game.day == 61) {
                        game.season = 0;
                    } else if (game.day == 151) {
                        game.season = 1;
                    } else if (game.day == 241) {
                        game.season = 2;
                    } else if (game.day == 331) {
                        game.season = 3;
                    }
                    // 계절이 바뀌면 맵을 다시 불러온다
                    if (game.day == 61 || game.day == 151 || game.day == 241 || game.day == 331) {
                        warpIndex = -1;
                        warpTarget = lastZone;
                        transitionActive = true;
                        pendingState = 1;
                    }

                    // When the increment reaches 365, the day wraps to 1 and the year goes up.
                    if (game.day == 365) {
                        game.day = 1;
                        game.year++;
                    }
                }

                game.minuteTick = 0;
            }
        }
    }

    // 체력이 0 이하가 된 말이 있으면 사망 대화창을 띄운다
    private void checkDeadHorses() {
        // Opens the death dialog for the first horse slot, in order 0 to 2, whose field 1 is 0 or
        // less. While dialogMode is 8 the other slots wait until the dialog is closed, and nothing
        // opens while recovering or during a cutscene, so the sound plays once per death shown.
        if (game.cutsceneActive) return;

        for (int i = 0; i < 3; i++) {
            if (game.horses[i][0] != -99 && game.horses[i][1] <= 0) {
                if (dialogMode != 8 && !game.recovering) {
                    deadHorseIdx = (byte) (i + 1);
                    dialogOpen = true;
                    dialogMode = 8;

                    game.sound.play("deadhorse", false);
                }
            }
        }
    }

    /**
     * Returns a mutable image of the same size with the source drawn at (0, 0), or null for a null
     * source; loadScene uses it for night tilesets. The colour set on the Graphics does not affect
     * drawImage.
     */
    public static Image copyImage(Image source) {
        if (source == null) return null;

        Image copy = Image.createImage(source.getWidth(), source.getHeight());
        Graphics g = copy.getGraphics();

        g.setColor(0x000000);
        g.drawImage(source, 0, 0, 0);
        return copy;
    }

    /**
     * Runs one frame in a fixed order: rebuild if requested; transition, then stop; clock and
     * deaths; input; tool sheet reload; movement; cache shift and tiles; sprites behind the
     * player; the player; sprites in front; horses; HUD; footer; event checks; reward box; dialog;
     * race icon.
     */
    public final void paint(Graphics graphicsFrame) // 마구간 맵 그리기
    {
        // A pending rebuild runs before the transition check because rebuildStableObjects clears
        // transitionActive when it was requested through needRebuild.
        if (needRebuild) {
            rebuildStableObjects();
        }

        if (transitionActive) {
            if (!hideGauge) {
                graphicsFrame.setColor(0x000000);
                graphicsFrame.fillRect(game.centerX - 51, game.centerY - 8, 102, 16);
                graphicsFrame.setColor(0xff0000);
                graphicsFrame.fillRect(game.centerX - 50, game.centerY - 7, gaugeValue, 14);
                graphicsFrame.setColor(0xffffff);
                graphicsFrame.setFont(game.util.font);
                graphicsFrame.drawString(gaugeValue + "%", game.centerX, game.centerY - 6, Graphics.TOP | Graphics.HCENTER);
            }
            if (scene == null) {
                scene = new TransitionScene(this, warpTarget, warpIndex);
            }

            // TransitionScene receives the target and source zones on every frame, and it is the
            // only thing that runs until transitionActive is cleared.
            scene.update(warpTarget, warpIndex);

            return;
        } else {
            // The scene object is released on the first normal frame after a transition, together
            // with a request to collect garbage.
            if (scene != null) {
                scene = null;
                game.runtime.gc();
            }
        }

        tickStable();

        // Deaths are checked right after the clock, so a horse whose field 1 drops to 0 this hour
        // gets its notice in the same frame.
        checkDeadHorses();

        // ===== 키 입력 처리 =====
        int input = game.keyState;
        // keyState and keyCode are read once per frame, and the code below treats a key of -99 as
        // no key.
        int key = game.keyCode;

        // The labelled block lets the wait after a swing leave input handling early without
        // skipping the rest of the frame. Nothing here runs during a cutscene or while recovering.
        inputBlock:
        if (!game.cutsceneActive && !game.recovering) {

            // Key 0 opens the quest progress dialog whenever a quest is active, even over another
            // dialog, unless that dialog is already showing.
            if (game.questType != 0 && key == Canvas.KEY_NUM0 && dialogMode != 15) {
                // 채집 의뢰 진행 상황 대화창
                dialogOpen = true;
                dialogMode = 15;
            } else if (rewardShown) {
                // While the reward box is up, FIRE, key 99 or 5 closes it and clears its fields;
                // other keys are swallowed and walking stops.
                if (key == Canvas.FIRE || key == 99 || key == Canvas.KEY_NUM5) {
                    rewardShown = false;
                    rewardResult = 0;
                    rewardItem = 0;
                    rewardCount = 0;
                }
                moveDir = 0;
            } else if (dialogOpen) {
                // Confirm keys. Each mode either closes the dialog, moves to another mode, or
                // hands control to another GameMain state through stateChange and nextState.
                if (key == Canvas.FIRE || key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM5) { // FIRE, 1, 5: 확인
                    if (dialogMode == 0) { // 말을 마구간으로 보내기
                        dialogOpen = false;
                        // Sending the chosen horse to the stall sets its field 14 to 1 and hides
                        // it from the yard; it appears in zone 13 on that zone's next load.
                        game.horses[game.selectedHorse][14] = 1;
                        horseTable[game.selectedHorse][0] = -99;
                    } else if (dialogMode == 1) { // 휴식
                        dialogOpen = false;
                        resting = true;
                        // Resting makes an hour pass every 5 ticks until 6:00.
                        eventTimer = 5;
                    } else if (dialogMode == 2) { // 체력 소진: 치료비가 부족하면 회복 모드
                        // With 1000 or more the fee is paid; with less, recovery starts instead.
                        // Either way stamina is refilled and the player is sent to zone 4 at tile
                        // (6, 6) through GameMain state 4.
                        if (game.money >= 1000) {
                            game.money -= 1000;
                        } else {
                            game.recovering = true;
                            eventTimer = 3;
                        }

                        if (game.money < 0) {
                            game.money = 0;
                        }
                        game.stamina = 100;

                        game.stateChange = true;
                        game.nextState = 4;
                        game.nextStateArg = 4;

                        game.zone = 4;
                        game.playerX = 6;
                        game.playerOffsetX = 0;
                        game.playerY = 6;
                        game.playerOffsetY = 0;
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 3) {
                        game.stateChange = true;
                        game.nextState = 8;
                        game.nextStateArg = 4;
                    } else if (dialogMode == 4) { // 경주 참가
                        // Race entry costs 1000. With less money the next mode is 5; otherwise it
                        // is 6, the horse choice.
                        if (game.money < 1000) {
                            dialogMode = 5;
                        } else {
                            dialogMode = 6;
                        }
                    } else if (dialogMode == 5) {
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 6) { // 1번 말로 경주
                        // In mode 6, FIRE, 1 and 5 pick horse slot 0. An empty slot leads to mode
                        // 7, whose confirm returns to 6; a valid pick takes the fee and switches
                        // to GameMain state 9.
                        if (game.horses[0][0] != -99) {
                            game.raceHorse = 0;

                            game.stateChange = true;
                            game.nextState = 9;
                            game.nextStateArg = 4;

                            game.money -= 1000;
                        } else {
                            dialogMode = 7;
                        }
                    } else if (dialogMode == 7) {
                        dialogMode = 6;
                    } else if (dialogMode == 8) {
                        // Closing the death notice frees the horse slot and hides the horse from
                        // the current table when one is loaded.
                        game.horses[deadHorseIdx - 1][0] = -99;
                        if (horseTable != null) {
                            horseTable[deadHorseIdx - 1][0] = -99;
                        }

                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 9 || dialogMode == 10 || (dialogMode == 15 && (key == Canvas.FIRE || key == Canvas.KEY_NUM5))) {
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 11 || dialogMode == 12 || dialogMode == 13) { // 채집 의뢰 수락
                        // Accepting a quest sets questState to 1, or to 2 right away if the
                        // inventory already holds the target. Mode 11 needs 10 of item 4 (quest
                        // type 3), mode 12 needs 10 of item 6 (type 2), and mode 13 needs 20 of
                        // item 0 (type 1).
                        game.questState = 1;
                        if (dialogMode == 11) {
                            game.questType = 3;
                            if (game.inventory[4] >= 10) {
                                game.questState = 2;
                            }
                        } else if (dialogMode == 12) {
                            game.questType = 2;
                            if (game.inventory[6] >= 10) {
                                game.questState = 2;
                            }
                        } else if (dialogMode == 13) {
                            game.questType = 1;
                            if (game.inventory[0] >= 20) {
                                game.questState = 2;
                            }
                        }
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 14 && (key == Canvas.FIRE || key == Canvas.KEY_NUM5)) { // 채집 의뢰 보상 수령
                        // Pays the reward set by the quest giver in checkWarps, then takes the
                        // quest's items from the inventory and clears the quest.
                        game.money += game.questReward;
                        game.questReward = 0;

                        if (game.questType == 1) {
                            game.inventory[0] -= 20;
                        } else if (game.questType == 2) {
                            game.inventory[6] -= 10;
                        } else if (game.questType == 3) {
                            game.inventory[4] -= 10;
                        }
                        game.questType = 0;
                        game.questState = 0;
                        dialogOpen = false;
                        dialogMode = 0;
                    }
                } else if (key == 99 || key == Canvas.KEY_NUM2) { // CLR, 2: 취소
                    // Cancel keys are 99 and 2. Declining the stamina dialog still charges 1000,
                    // floored at 0, refills stamina and sends the player home, but it never starts
                    // recovery.
                    if (dialogMode == 2) {
                        game.money -= 1000;

                        if (game.money < 0) {
                            game.money = 0;
                        }
                        game.stamina = 100;

                        game.stateChange = true;
                        game.nextState = 4;
                        game.nextStateArg = 4;

                        game.zone = 4;
                        game.playerX = 6;
                        game.playerOffsetX = 0;
                        game.playerY = 6;
                        game.playerOffsetY = 0;
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode >= 0 && dialogMode <= 5) {
                        // Modes 0 to 5, other than 2 handled above, simply close on cancel.
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (key == Canvas.KEY_NUM2 && dialogMode == 6) { // 2번 말로 경주
                        if (game.horses[1][0] != -99) {
                            game.raceHorse = 1;

                            game.stateChange = true;
                            game.nextState = 9;
                            game.nextStateArg = 4;

                            game.money -= 1000;
                        } else {
                            dialogMode = 7;
                        }
                    } else if (key == 99 && dialogMode == 6) {
                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 7) {
                        dialogMode = 6;
                    } else if (dialogMode == 8) {
                        game.horses[deadHorseIdx - 1][0] = -99;
                        if (horseTable != null) {
                            horseTable[deadHorseIdx - 1][0] = -99;
                        }

                        dialogOpen = false;
                        dialogMode = 0;
                    } else if (dialogMode == 9 || dialogMode == 10 || dialogMode == 11 || dialogMode == 12 || dialogMode == 13 || (dialogMode == 15 && key == 99)) {
                        dialogOpen = false;
                        dialogMode = 0;
                    }
                } else if (key == Canvas.KEY_NUM3 && dialogMode == 6) { // 3번 말로 경주
                    // Key 3 in mode 6 picks horse slot 2, with the same fee and state change.
                    if (game.horses[2][0] != -99) {
                        game.raceHorse = 2;

                        game.stateChange = true;
                        game.nextState = 9;
                        game.nextStateArg = 4;

                        game.money -= 1000;
                    } else {
                        dialogMode = 7;
                    }
                }
                // Every dialog frame clears moveDir, whatever key was pressed.
                moveDir = 0;
                // 장비 사용 (1=낫, 3=망치)
            } else if (!equipReady && equipTool == -99 && (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3)) {
                equipMode = true;
                animFrame = 0;
                equipPending = true;
                if (key == Canvas.KEY_NUM0) {
                    equipTool = -99;
                }
                if (key == Canvas.KEY_NUM1) {
                    equipTool = 2;
                }
                if (key == Canvas.KEY_NUM3) {
                    equipTool = 4;
                }
                equipReady = true;
                if (equipTool != -99) {
                    game.sound.play("equip", false);
                }

            } else if (!equipMode) {

                // 장비 사용 직후에는 진행 중인 이동이 끝날 때까지 입력을 받지 않는다
                if (equipPending) {
                    // The swing's pending flag is kept until the current step finishes; the first
                    // free frame is then processed as input state 2.
                    if (game.moving) break inputBlock;
                    input = 2;
                    equipPending = false;
                }

                // From here, states 2 and 3 are both handled as state 1, and state 3 also records
                // the key in lastKey.
                if (input == 2) {
                    input = 1;
                }

                if (input == 3) {
                    input = 1;
                    lastKey = (byte) key;
                }

                // With no current key and no remembered key, the walk frame resets and the player
                // becomes idle once between tiles.
                if (lastKey == -99 && key == -99) {
                    animFrame = 0;
                    if (!game.moving) moveDir = -99;

                } else if (input == 1) {

                    if (!equipMode) {
                        // 키를 뗐을 때 이전 방향으로 한 칸 더 이동
                        if (moveDir != -99 && key == -99 && !game.moving) {
                            // Only a direction key restarts a walk; the extra step moves in
                            // moveDir, and lastKey remembers that direction.
                            if (moveDir == Canvas.UP || moveDir == Canvas.DOWN || moveDir == Canvas.LEFT || moveDir == Canvas.RIGHT || moveDir == Canvas.KEY_NUM2 || moveDir == Canvas.KEY_NUM8 || moveDir == Canvas.KEY_NUM4 || moveDir == Canvas.KEY_NUM6) {
                                game.moving = true;
                                lastKey = (byte) moveDir;
                            }
                        } else if (key == Canvas.UP || key == Canvas.DOWN || key == Canvas.LEFT || key == Canvas.RIGHT || key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8 || key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) {

                            // A new direction is taken only between tiles, so a tile move always
                            // finishes in the direction it started.
                            if (!game.moving) {
                                game.moving = true;
                                moveDir = key;
                                lastKey = (byte) key;
                            }
                        }
                    }
                } else if (input == 3) {
                    animFrame = 0;
                    if (!game.moving) moveDir = -99;
                } else if (input == 2 && (moveDir == Canvas.UP && moveDir == Canvas.DOWN && moveDir == Canvas.LEFT && moveDir == Canvas.RIGHT)
                        && !equipMode && !game.moving) {
                    game.moving = true;
                }
            }
        }

        // The map layer is drawn 16 pixels higher than the screen origin; the shift is undone
        // before the horses and HUD are drawn.
        graphicsFrame.translate(0, -16);

        // The tool frame tables are dropped and only the one for equipTool is rebuilt, so the
        // frame code below must see the same equipTool that is set here.
        if (equipReady) {
            axeFrames = null;
            sickleFrames = null;
            hamFrames = null;
            charImg = null;

            if (equipTool == -99) {
                charImg = ImageUtils.load("CHR_MA"); // 맨손

            } else if (equipTool == 1) {
                charImg = ImageUtils.load("CHR_AXE"); // 도끼
                axeFrames = new byte[][]{
                        // 상 (0~4)
                        {0, 19, 32, 26, -2, -10}, {32, 9, 21, 36, -2, -20}, {53, 0, 21, 45, -2, -29}, {74, 5, 21, 40, -2, -24}, {95, 19, 21, 26, -2, -10},
                        // 하 (5~9)
                        {0, 54, 28, 26, -9, -10}, {28, 49, 21, 31, -2, -15}, {49, 47, 21, 33, -2, -17}, {70, 45, 21, 35, -2, -19}, {91, 45, 21, 35, -2, -10},
                        // 좌 (10~14)
                        {0, 85, 28, 26, -10, -10}, {28, 80, 18, 31, 0, -15}, {46, 80, 31, 31, -13, -15}, {77, 80, 35, 31, -17, -15}, {112, 83, 27, 28, -9, -10},
                        // 우 (15~19)
                        {0, 116, 28, 26, 0, -10}, {28, 111, 18, 31, 0, -15}, {46, 111, 31, 31, 0, -15}, {77, 111, 35, 31, 0, -15}, {112, 114, 27, 28, 0, -10},
                };
            } else if (equipTool == 2) {
                charImg = ImageUtils.load("CHR_SICKLE"); // 낫

                sickleFrames = new byte[][]{
                        // 상 (0~3)
                        {0, 0, 31, 26, -2, -10}, {31, 0, 28, 26, -2, -10}, {59, 1, 24, 25, -2, -9}, {83, 2, 26, 24, -2, -8},
                        // 하 (4~7)
                        {0, 26, 30, 26, -11, -10}, {30, 26, 30, 27, -11, -9}, {60, 26, 21, 27, -1, -8}, {81, 26, 26, 28, -6, -10},
                        // 좌 (8~11)
                        {0, 54, 24, 26, -6, -10}, {24, 54, 24, 26, -6, -10}, {48, 54, 23, 26, -6, -8}, {71, 54, 26, 26, -9, -8},
                        // 우 (12~15)
                        {0, 80, 24, 26, 0, -10}, {24, 80, 24, 26, 0, -10}, {48, 80, 23, 26, 1, -8}, {71, 80, 26, 26, 1, -8},
                };
            } else if (equipTool == 4) {
                charImg = ImageUtils.load("CHR_HAM"); // 망치
                hamFrames = new byte[][]{
                        // 상 (0~4)
                        {0, 12, 31, 26, -2, -10}, {31, 2, 21, 36, -2, -20}, {52, 0, 21, 38, -2, -22}, {73, 5, 21, 33, -2, -17}, {94, 12, 21, 26, -2, -10},
                        // 하 (5~9)
                        {0, 43, 30, 26, -11, -10}, {30, 38, 21, 31, -2, -15}, {51, 41, 21, 28, -2, -12}, {72, 44, 21, 25, -2, -8}, {93, 39, 21, 30, -2, -10},
                        // 좌 (10~14)
                        {0, 72, 27, 26, -9, -10}, {27, 69, 18, 29, 0, -13}, {45, 71, 27, 27, -9, -11}, {72, 73, 30, 25, -12, -9}, {102, 71, 28, 27, -9, -10},
                        // 우 (15~19)
                        {2, 100, 26, 27, 0, -10}, {28, 98, 18, 29, 0, -13}, {46, 100, 27, 27, 0, -11}, {73, 102, 30, 25, 0, -9}, {103, 100, 27, 27, 0, -10},
                };
            }
            equipReady = false;
        }

        // ===== 이동 처리 =====

        tileX = game.playerX + game.playerOffsetX;
        tileY = game.playerY + game.playerOffsetY;


        // 상측 스크롤 경계 체크
        if (viewRow < -1) {
            // The camera is pinned at the top once viewRow is below -1, that is at -2, the lowest
            // value setCamera allows.
            blockMask |= 1;
        } else blockMask &= (~1);

        // 하측 스크롤 경계 체크
        if (viewRow + viewTilesH > mapRows) {
            // The camera is pinned at the bottom once the view would run past mapRows; with 16
            // rows and 14 in view, that happens from viewRow 3.
            blockMask |= 2;
        } else blockMask &= (~2);

        // 좌측 스크롤 경계 체크
        if (viewCol < 1) {
            // The camera is pinned at the left while viewCol is 0 or less.
            blockMask |= 4;
        } else blockMask &= (~4);

        // 우측 스크롤 경계 체크
        if (viewCol + viewTilesW > (mapCols - 1)) {
            // With 16 columns and 11 in view, this pins the right side from viewCol 5 on, which is
            // also setCamera's rightmost clamp.
            blockMask |= 8;
        } else blockMask &= (~8);

        // 상측 이동을 위한 블록킹 체크
        if (tileY <= 0 || isBlocked((byte) 1, tileX, tileY)) {
            // A map edge counts as blocked, so pushing against it sets pendingEvent and checkWarps
            // can run its edge warps. The edge test comes first, so isBlocked is only asked about
            // tiles inside the map.
            neighborBlocks |= 1;
        } else neighborBlocks &= (~1);

        // 하측 이동을 위한 블록킹 체크
        if (tileY >= (mapRows - 1) || isBlocked((byte) 2, tileX, tileY)) {
            neighborBlocks |= 2;
        } else neighborBlocks &= (~2);

        // 좌측 이동을 위한 블록킹 체크
        if (tileX <= 0 || isBlocked((byte) 4, tileX, tileY)) {
            neighborBlocks |= 4;
        } else neighborBlocks &= (~4);

        // 우측 이동을 위한 블록킹 체크
        if (tileX >= (mapCols - 1) || isBlocked((byte) 8, tileX, tileY)) {
            neighborBlocks |= 8;
        } else neighborBlocks &= (~8);

        // 이동 중이고 장비를 사용하는 중이 아니면
        if (game.moving && !equipMode) {
            // Walking cycles animFrame through the 12 walkFrames entries.
            animFrame++;
            if (animFrame > 11) {
                animFrame = 0;
            }

            if (moveDir == Canvas.UP || moveDir == Canvas.KEY_NUM2) {
                animDir = 0;
                if ((neighborBlocks & 1) != 1) {
                    // The map scrolls only when the camera is not pinned and the player has no
                    // vertical offset; otherwise the sprite moves. An off-centre player therefore
                    // walks back to the centre before the camera follows.
                    if (((blockMask & 1) != 1) && game.playerOffsetY == 0) {
                        // Moving up scrolls the tiles down 4 pixels, and four steps make one
                        // 16-pixel tile.
                        scrollPxY += 4;
                        sprOffY++;
                    } else {
                        tileOffY--;
                    }
                    pendingEvent = false;
                } else {
                    // A blocked step moves nothing but still counts toward the four steps, and it
                    // turns on the tile check in checkWarps.
                    pendingEvent = true;
                }

            } else if (moveDir == Canvas.DOWN || moveDir == Canvas.KEY_NUM8) {
                animDir = 1;

                if ((neighborBlocks & 2) != 2) {
                    if (((blockMask & 2) != 2) && game.playerOffsetY == 0) {
                        scrollPxY -= 4;
                        sprOffY--;
                    } else {
                        tileOffY++;
                    }
                    pendingEvent = false;
                } else {
                    pendingEvent = true;
                }

            } else if (moveDir == Canvas.LEFT || moveDir == Canvas.KEY_NUM4) {
                animDir = 2;

                if ((neighborBlocks & 4) != 4) {
                    if (((blockMask & 4) != 4) && game.playerOffsetX == 0) {
                        scrollPxX += 4;
                        sprOffX++;
                    } else {
                        tileOffX--;
                    }
                    pendingEvent = false;
                } else {
                    pendingEvent = true;
                }

            } else if (moveDir == Canvas.RIGHT || moveDir == Canvas.KEY_NUM6) {
                animDir = 3;

                if ((neighborBlocks & 8) != 8) {
                    if (((blockMask & 8) != 8) && game.playerOffsetX == 0) {
                        scrollPxX -= 4;
                        sprOffX--;
                    } else {
                        tileOffX++;
                    }
                    pendingEvent = false;
                } else {
                    pendingEvent = true;
                }
            }

            // 4단계가 지나면 한 타일 이동 완료
            game.moveStep++;
            // moveStep advances on every moving frame and the tile offsets on non-scrolling ones,
            // so a move, even a blocked one, ends after four frames.
            if (game.moveStep == 4 || tileOffX == 4 || tileOffX == -4 || tileOffY == 4 || tileOffY == -4) {
                if (moveDir == Canvas.UP || moveDir == Canvas.KEY_NUM2) {
                    if ((neighborBlocks & 1) != 1) {
                        if (((blockMask & 1) != 1) && game.playerOffsetY == 0) {
                            // The finished step moves the view one row and the grid anchor one row
                            // back, so the cached blocks stay aligned, and playerY follows the
                            // camera. With the camera pinned, only the offset changes.
                            viewRow--;
                            scrollTileY++;
                            game.playerY--;
                        } else {
                            game.playerOffsetY--;
                        }
                        pendingEvent = false;
                    } else {
                        pendingEvent = true;
                    }

                } else if (moveDir == Canvas.DOWN || moveDir == Canvas.KEY_NUM8) {
                    if ((neighborBlocks & 2) != 2) {
                        if (((blockMask & 2) != 2) && game.playerOffsetY == 0) {
                            viewRow++;
                            scrollTileY--;
                            game.playerY++;
                        } else {
                            game.playerOffsetY++;
                        }
                        pendingEvent = false;
                    } else {
                        pendingEvent = true;
                    }

                } else if (moveDir == Canvas.LEFT || moveDir == Canvas.KEY_NUM4) {
                    if ((neighborBlocks & 4) != 4) {
                        if (((blockMask & 4) != 4) && game.playerOffsetX == 0) {
                            viewCol--;
                            scrollTileX++;
                            game.playerX--;
                        } else {
                            game.playerOffsetX--;
                        }
                        pendingEvent = false;
                    } else {
                        pendingEvent = true;
                    }

                } else if (moveDir == Canvas.RIGHT || moveDir == Canvas.KEY_NUM6) {
                    if ((neighborBlocks & 8) != 8) {
                        if (((blockMask & 8) != 8) && game.playerOffsetX == 0) {
                            viewCol++;
                            scrollTileX--;
                            game.playerX++;
                        } else {
                            game.playerOffsetX++;
                        }
                        pendingEvent = false;
                    } else {
                        pendingEvent = true;
                    }
                }
                // All step counters reset together, ready for the next key.
                sprOffX = sprOffY = tileOffY = tileOffX = 0;
                game.moveStep = 0;
                game.moving = false;
            }
        }

        // The block grid is adjusted after the step so that a newly uncovered block is rendered
        // before the tiles are drawn.
        shiftTileCache();

        paintTileCache(graphicsFrame);

        // Ground sprites and sprites above the player's row are drawn before the player.
        paintSprites(0, graphicsFrame);

        // 맨손
        if (equipTool == -99) {
            // Bare hands use 21 by 28 frames chosen through walkFrames, one row of seven frames
            // per direction.
            frameIndex = walkFrames[animFrame] + (animDir * 7);
            srcX = (frameIndex % 7) * 21;
            srcY = (frameIndex / 7) * 28;
            spriteW = 21;
            spriteH = 28;
            drawOffX = -2;
            drawOffY = -12;
            // 도끼 (5프레임)
        } else if (equipTool == 1) {
            // The frame index is the frame plus the direction times 5; facing right (3) at frame 2
            // reads row 17 of the axe table.
            frameIndex = animFrame + (animDir * 5);
            srcX = axeFrames[frameIndex][0];
            srcY = axeFrames[frameIndex][1];
            spriteW = axeFrames[frameIndex][2];
            spriteH = axeFrames[frameIndex][3];
            drawOffX = axeFrames[frameIndex][4];
            drawOffY = axeFrames[frameIndex][5];

            animFrame++;

            // After the fifth frame one swing is done. After three swings useTool acts, the tool
            // is put away, the bare-hand sheet is reloaded on the next frame, and
            // GameMain.vibrate(300) is called.
            if (animFrame >= 5) {
                // 3번 반복 체크
                chrFrameCount--;
                animFrame = 0;

                if (chrFrameCount <= 0) {
                    useTool(equipTool);
                    equipTool = -99;
                    chrFrameCount = 3;

                    equipReady = true;
                    equipMode = false;
                    GameMain.vibrate(300);
                }
            }
            // 낫 (4프레임)
        } else if (equipTool == 2) {
            // The sickle has four frames per direction, so the row is the frame plus the direction
            // times 4.
            frameIndex = animFrame + (animDir << 2);
            System.out.println(" chrMoveCnt : " + animFrame);
            srcX = sickleFrames[frameIndex][0];
            srcY = sickleFrames[frameIndex][1];
            spriteW = sickleFrames[frameIndex][2];
            spriteH = sickleFrames[frameIndex][3];
            drawOffX = sickleFrames[frameIndex][4];
            drawOffY = sickleFrames[frameIndex][5];

            animFrame++;

            if (animFrame >= 4) {
                chrFrameCount--;

                animFrame = 0;
                if (chrFrameCount <= 0) {
                    useTool(equipTool);

                    equipTool = -99;
                    chrFrameCount = 3;

                    equipReady = true;
                    equipMode = false;
                    GameMain.vibrate(300);
                }
            }
            // 망치 (5프레임)
        } else if (equipTool == 4) {
            frameIndex = animFrame + (animDir * 5);
            srcX = hamFrames[frameIndex][0];
            srcY = hamFrames[frameIndex][1];
            spriteW = hamFrames[frameIndex][2];
            spriteH = hamFrames[frameIndex][3];
            drawOffX = hamFrames[frameIndex][4];
            drawOffY = hamFrames[frameIndex][5];

            animFrame++;

            if (animFrame >= 5) {
                // 3번 반복 체크
                chrFrameCount--;
                animFrame = 0;

                if (chrFrameCount <= 0) {
                    useTool(equipTool);
                    equipTool = -99;
                    chrFrameCount = 3;

                    equipReady = true;
                    equipMode = false;
                    GameMain.vibrate(300);
                }
            }
        }

        // The player is not drawn on a frame that has requested a state change.
        if (!game.stateChange) {
            // Screen position of the frame: the tile column relative to the view, times 16, plus 4
            // pixels per sprite step and the frame's own offset. For example, playerX 8, viewCol
            // 2, offset 0, tileOffX 2 and drawOffX -2 give 96 + 8 - 2 = 102.
            int destX = ((game.playerX - viewCol + game.playerOffsetX) << 4) + (tileOffX << 2) + drawOffX;
            int destY = ((game.playerY - viewRow + game.playerOffsetY) << 4) + (tileOffY << 2) + drawOffY;

            // 화면 왼쪽 밖으로 나간 부분은 잘라낸다
            int offset = 0;
            // The part of the frame left of x 0 is cut off by moving the clip's left edge to 0 and
            // narrowing the clip; the sheet's position, destX - srcX, stays the same.
            if (destX < 0) {
                offset = -destX;
            }

            graphicsFrame.setClip(destX + offset, destY, spriteW - offset, spriteH);
            // Drawing the whole sheet at (destX - srcX, destY - srcY) through a clip the size of
            // one frame shows just that frame at (destX, destY).
            graphicsFrame.drawImage(charImg, (destX + offset) - (srcX + offset), destY - srcY, Graphics.TOP | Graphics.LEFT);

            // The clip is reset to the full screen for the drawing that follows.
            graphicsFrame.setClip(0, 0, game.screenWidth, game.screenHeight);

            // The carrot icon floats 20 pixels above the frame's top while any horse is low on
            // field 1.
            if (carrotVisible) {
                game.util.drawRegion(carrotImg, destX + 3, destY - 20, carrotFrame * 17, 0, 17, 16, graphicsFrame);
            }
        }

        // Sprites on or below the player's row, other than ground sprites, are drawn over the
        // player.
        paintSprites(1, graphicsFrame);

        graphicsFrame.translate(0, 16);
        // Horses and their bars are drawn in screen coordinates, after the shift is undone, and on
        // top of every sprite layer.
        paintHorseBars(graphicsFrame);

        paintHud(graphicsFrame);

        // 안내 푸터
        ImageUtils.draw(uiImages[7], 1, game.screenHeight - 46, graphicsFrame);
        ImageUtils.draw((GameMain.language == 3) ? uiImages[10] : uiImages[8], game.screenWidth - 46, game.screenHeight - 46, graphicsFrame);

        if (game.questType != 0) {
            // The quest panel is centred using the width of the default panel image, for both
            // languages.
            ImageUtils.draw((GameMain.language == 3) ? uiImages[11] : uiImages[9], game.centerX - uiImages[9].getWidth() / 2, game.screenHeight - 47, graphicsFrame);
        }

        // Events are checked after drawing, so a warp found here shows its first transition frame
        // on the next paint.
        checkWarps();

        paintRewardDialog(graphicsFrame);

        // 대화창
        paintDialog(graphicsFrame);

        // 경마 시즌 아이콘
        if (game.raceSeason) {
            ImageUtils.draw(uiImages[6], game.screenWidth - 21, 33, graphicsFrame);
            graphicsFrame.setColor(0x000000);
            graphicsFrame.drawRect(game.screenWidth - 21, 33, 19, 19);
        }
    }


    // 현재 대화창을 그려주는 함수
    private void paintDialog(Graphics g) {

        // Draws the open dialog's frame, a title chosen by mode group, body text chosen by mode,
        // and a footer chosen by dialogFlags. Bit 0 shows OK and CLR, bit 1 only OK and bit 2 only
        // CLR, tested in that order.
        if (!dialogOpen) return;

        int[] dialogPos = new int[2];
        byte dialogFlags = 0;
        // The box is placed from the screen centre: on a 176 by 208 screen the text origin is (11,
        // 60), and the frame starts 20 pixels further left.
        dialogPos[0] = (game.screenWidth / 2) - 77;
        dialogPos[1] = (game.screenHeight / 2) - 44;

        ImageUtils.fillRect(dialogPos[0] - 20, dialogPos[1], 203, 128, 5191705, g);
        ImageUtils.fillRect(dialogPos[0] - 19, dialogPos[1] + 1, 201, 126, 16438447, g);
        ImageUtils.fillRect(dialogPos[0] - 18, dialogPos[1] + 2, 198, 124, 6836545, g);
        ImageUtils.fillRect(dialogPos[0] - 17, dialogPos[1] + 2, 197, 123, 10847345, g);
        ImageUtils.fillRect(dialogPos[0] - 16, dialogPos[1] + 3, 196, 122, 11369818, g);
        ImageUtils.fillRect(dialogPos[0] - 15, dialogPos[1] + 28, 187, 82, 16308150, g);

        // 제목
        if (dialogMode == 0 || dialogMode == 1 || dialogMode == 2 || dialogMode == 7) {
            text.drawString(g, (GameMain.language == 3) ? "NOTA" : "NOTE", dialogPos[0] - 13, dialogPos[1] + 2);
        } else if (dialogMode == 3) {
            text.drawString(g, (GameMain.language == 1) ? "Drunks" : ((GameMain.language == 2) ? "Ivrognes" : "Borrachos"), dialogPos[0] - 13, dialogPos[1] + 4);
        } else if (dialogMode == 4 || dialogMode == 5) {
            text.drawString(g, (GameMain.language == 1) ? "Racing Manager" : ((GameMain.language == 2) ? "Directeur de la course" : "Gestor de carreras"), dialogPos[0] - 13, dialogPos[1] + 4);
        } else if (dialogMode == 6) {
            text.drawString(g, (GameMain.language == 1) ? "Select racehorse" : ((GameMain.language == 2) ? "Choisir une course" : "Seleccionar caballo de"), dialogPos[0] - 13, dialogPos[1] + 4);
            text.drawString(g, (GameMain.language == 1) ? " " : ((GameMain.language == 2) ? " " : "carreras"), dialogPos[0] - 13, dialogPos[1] + 4 + 13);
        } else if (dialogMode >= 11) {
            // Every mode from 11 up, including the reward and progress dialogs, shares this title.
            text.drawString(g, (GameMain.language == 1) ? "Getting mushrooms" : ((GameMain.language == 2) ? "Trouver des champignons" : "Conseguir setas"), dialogPos[0] - 13, dialogPos[1] + 2);
        }
        if (dialogMode == 0) {
            text.drawString(g, (GameMain.language == 1) ? "Send into the" : ((GameMain.language == 2) ? "Envoyer sur le" : "¿Enviar al establo?"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "stall?" : ((GameMain.language == 2) ? "stand ?" : "    "), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes/2.No." : ((GameMain.language == 2) ? "1.Oui/2.Non." : "1.Sí/2.No."), dialogPos[0] - 12, dialogPos[1] + 47 + 15);
            dialogFlags |= 1;
        } else if (dialogMode == 1) {
            text.drawString(g, (GameMain.language == 1) ? "Want to rest?" : ((GameMain.language == 2) ? "Se reposer ?" : "¿Quieres descansar?"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes." : ((GameMain.language == 2) ? "1.Oui." : "1.Sí. "), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 3) ? "2.Non." : "2.No.", dialogPos[0] - 12, dialogPos[1] + 47 + 15);
            dialogFlags |= 1;
        } else if (dialogMode == 2) {
            // The text matches the confirm branch in paint: under 1000 the player is told that two
            // days will pass; otherwise the 1000 fee is shown.
            if (game.money < 1000) {
                text.drawString(g, (GameMain.language == 1) ? "no stamina." : ((GameMain.language == 2) ? "pas d'endurance." : "sin energía. "), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "Insufficient treatment!" : ((GameMain.language == 2) ? "Traitement insuffisant !" : "¡Tratamiento insuficiente!"), dialogPos[0] - 12, dialogPos[1] + 47);
                text.drawString(g, (GameMain.language == 1) ? "Two days will pass." : ((GameMain.language == 2) ? "Deux jours seront " : "Pasarán dos días."), dialogPos[0] - 12, dialogPos[1] + 62);
                text.drawString(g, (GameMain.language == 2) ? "nécessaires." : " ", dialogPos[0] - 12, dialogPos[1] + 77);
            } else {
                text.drawString(g, (GameMain.language == 1) ? "Because of low stamina," : ((GameMain.language == 2) ? "En raison d'une endurance" : "Debido a la poca energía,"), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 2) ? " faible," : " ", dialogPos[0] - 12, dialogPos[1] + 47);
                text.drawString(g, (GameMain.language == 1) ? "you have to go home." : ((GameMain.language == 2) ? "il faut rentrer à la maison." : "debes volver a casa. "), dialogPos[0] - 12, dialogPos[1] + 62);
                text.drawString(g, (GameMain.language == 1) ? "Treatment : 1000G" : ((GameMain.language == 2) ? " Traitement : 1000G " : "Tratamiento : 1000G"), dialogPos[0] - 12, dialogPos[1] + 77);
            }
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 3) {
            text.drawString(g, (GameMain.language == 1) ? "Oh~ do you want" : ((GameMain.language == 2) ? "Oh~ vous voulez" : "Vaya, ¿quieres"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "a game?" : ((GameMain.language == 2) ? " jouer ? " : " jugar?"), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes. / 2.No." : ((GameMain.language == 2) ? " 1.Oui./ 2.No. " : " 1.Sí/ 2.Non."), dialogPos[0] - 12, dialogPos[1] + 62);
            dialogFlags |= 1;
        } else if (dialogMode == 4) {
            text.drawString(g, (GameMain.language == 1) ? "Want a race?" : ((GameMain.language == 2) ? " Une course ?" : "¿Preparado para una "), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "cost : 1000G" : ((GameMain.language == 2) ? "coût : 1000G " : "carrera? coste: 1000G "), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes. / 2.No." : ((GameMain.language == 2) ? " 1.Oui./ 2.No. " : " 1.Sí/ 2.Non."), dialogPos[0] - 12, dialogPos[1] + 62);
            dialogFlags |= 1;
        } else if (dialogMode == 5) {
            text.drawString(g, (GameMain.language == 1) ? "Lack of money to parti" : ((GameMain.language == 2) ? " Manque d'argent pour" : "Falta dinero para  "), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "-cipate in the race." : ((GameMain.language == 2) ? "participer  la course." : "participar en la carrera."), dialogPos[0] - 12, dialogPos[1] + 47);
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 6) {
            // Each slot shows, from its horse type, whether a horse exists, which tells the player
            // which keys lead to mode 7.
            text.drawString(g, ((GameMain.language == 1) ? "1.No.1 horse" : ((GameMain.language == 2) ? "1.No.1 cheval" : "1.No.1 caballo")) + ((game.horses[0][0] == -99) ? "(No)" : "(exist)"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, ((GameMain.language == 1) ? "2.No.2 horse" : ((GameMain.language == 2) ? "2.No.2 cheval" : "2.No.2 caballo")) + ((game.horses[1][0] == -99) ? "(No)" : "(exist)"), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, ((GameMain.language == 1) ? "3.No.3 horse" : ((GameMain.language == 2) ? "3.No.3 cheval" : "3.No.3 caballo")) + ((game.horses[2][0] == -99) ? "(No)" : "(exist)"), dialogPos[0] - 12, dialogPos[1] + 62);
            dialogFlags |= (1 << 2);
        } else if (dialogMode == 7) {
            text.drawString(g, (GameMain.language == 1) ? "No horse in" : ((GameMain.language == 2) ? "Pas de cheval dans" : "No hay caballos"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "stall." : ((GameMain.language == 2) ? " le stand." : "en el establo."), dialogPos[0] - 12, dialogPos[1] + 47);
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 8) {
            // The ordinal suffix is picked from deadHorseIdx, which checkDeadHorses sets to 1, 2
            // or 3.
            if (deadHorseIdx == 1) {
                text.drawString(g, ("" + deadHorseIdx) + ((GameMain.language == 1) ? "st racehorse." : ((GameMain.language == 2) ? "la course de chevaux." : "el caballo de carreras.")), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "died." : ((GameMain.language == 2) ? "mort." : "ha muerto."), dialogPos[0] - 12, dialogPos[1] + 47);
            }
            if (deadHorseIdx == 2) {
                text.drawString(g, ("" + deadHorseIdx) + ((GameMain.language == 1) ? "nd racehorse." : ((GameMain.language == 2) ? "la course de chevaux." : "el caballo de carreras.")), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "died." : ((GameMain.language == 2) ? "mort." : "ha muerto."), dialogPos[0] - 12, dialogPos[1] + 47);
            }
            if (deadHorseIdx == 3) {
                text.drawString(g, ("" + deadHorseIdx) + ((GameMain.language == 1) ? "rd racehorse." : ((GameMain.language == 2) ? "la course de chevaux." : "el caballo de carreras.")), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "died." : ((GameMain.language == 2) ? "mort." : "ha muerto."), dialogPos[0] - 12, dialogPos[1] + 47);
            }
            if (deadHorseIdx >= 4) {
                text.drawString(g, ("" + deadHorseIdx) + ((GameMain.language == 1) ? "th racehorse." : ((GameMain.language == 2) ? " la course de chevaux." : "el caballo de carreras.")), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "died." : ((GameMain.language == 2) ? "mort." : "ha muerto."), dialogPos[0] - 12, dialogPos[1] + 47);
            }
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 9) {
            text.drawString(g, (GameMain.language == 1) ? "Today's race was" : ((GameMain.language == 2) ? "La course du jour " : "La carrera de "), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "terminated." : ((GameMain.language == 2) ? "est terminée." : "hoy ha terminado."), dialogPos[0] - 12, dialogPos[1] + 47);
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 10) {
            text.drawString(g, (GameMain.language == 1) ? "Come back" : ((GameMain.language == 2) ? "Revenez" : "Vuelve"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "tomorrow." : ((GameMain.language == 2) ? "demain." : "mañana."), dialogPos[0] - 12, dialogPos[1] + 47);
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 11) {
            text.drawString(g, (GameMain.language == 1) ? "Want to go picking " : ((GameMain.language == 2) ? "Vous voulez aller cueillir" : "¿Quieres recoger "), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "10 shiitake?" : ((GameMain.language == 2) ? "10 des shiitake ?" : "10 hongos del árbol shii?"), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes. / 2.No." : ((GameMain.language == 2) ? " 1.Oui./ 2.No. " : " 1.Si/ 2.Non."), dialogPos[0] - 12, dialogPos[1] + 62);
            text.drawString(g, " ", dialogPos[0] - 12, dialogPos[1] + 52);
            dialogFlags |= 1;
        } else if (dialogMode == 12) {
            text.drawString(g, (GameMain.language == 1) ? "Want to go picking " : ((GameMain.language == 2) ? "Vous voulez aller cueillir" : "¿Quieres recoger "), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "10 mushrooms?" : ((GameMain.language == 2) ? "10 des champignons ?" : "10 setas?"), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes. / 2.No." : ((GameMain.language == 2) ? " 1.Oui./ 2.No. " : " 1.Si/ 2.Non."), dialogPos[0] - 12, dialogPos[1] + 62);
            dialogFlags |= 1;
        } else if (dialogMode == 13) {
            text.drawString(g, (GameMain.language == 1) ? "Want to go picking " : ((GameMain.language == 2) ? "Vous voulez aller cueillir" : "¿Quieres recoger "), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, (GameMain.language == 1) ? "20 Toadstools?" : ((GameMain.language == 2) ? "20 des champignons" : "20 setas venenosas?"), dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 2) ? "vénéneux?" : " ", dialogPos[0] - 12, dialogPos[1] + 62);
            text.drawString(g, (GameMain.language == 1) ? "1.Yes. / 2.No." : ((GameMain.language == 2) ? " 1.Oui./ 2.No. " : " 1.Si/ 2.Non."), dialogPos[0] - 12, dialogPos[1] + 77);
            dialogFlags |= 1;
        } else if (dialogMode == 14) {
            text.drawString(g, (GameMain.language == 1) ? "handling costs : " : ((GameMain.language == 2) ? "coûts de prise en charge : " : " costes de tratamiento:"), dialogPos[0] - 12, dialogPos[1] + 32);
            text.drawString(g, " " + game.questReward + "G", dialogPos[0] - 12, dialogPos[1] + 47);
            text.drawString(g, (GameMain.language == 3) ? "beneficio." : "gain.", dialogPos[0] + 30, dialogPos[1] + 47);
            dialogFlags |= (1 << 1);
        } else if (dialogMode == 15) {
            if (game.questType == 1) {
                text.drawString(g, (GameMain.language == 1) ? "Toadstool picking!" : ((GameMain.language == 2) ? "Cueillette de champignons" : "¡Recogiendo setas"), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "" : ((GameMain.language == 2) ? "vénéneux ! " : "venenosas!"), dialogPos[0] - 12, dialogPos[1] + 47);
                text.drawString(g, (GameMain.language == 1) ? "goals : 20" : ((GameMain.language == 2) ? " objectifs : 20 " : " objetivos: 20"), dialogPos[0] - 12, dialogPos[1] + 62);
                text.drawString(g, ((GameMain.language == 1) ? "picking : " : ((GameMain.language == 2) ? " cueillette : " : " recogiendo:")) + game.inventory[0], dialogPos[0] - 12, dialogPos[1] + 77);
            } else if (game.questType == 2) {
                text.drawString(g, (GameMain.language == 1) ? "Picking mushrooms!" : ((GameMain.language == 2) ? "Cueillette de champignons!" : "¡Recogiendo setas!"), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? "goals : 10" : ((GameMain.language == 2) ? " objectifs : 10 " : " objetivos: 10"), dialogPos[0] - 12, dialogPos[1] + 47);
                text.drawString(g, ((GameMain.language == 1) ? "picking : " : ((GameMain.language == 2) ? " cueillette : " : " recogiendo:")) + game.inventory[6], dialogPos[0] - 12, dialogPos[1] + 62);

            } else if (game.questType == 3) {
                text.drawString(g, (GameMain.language == 1) ? "Shiitake picking!" : ((GameMain.language == 2) ? "Cueillette de shiitake!" : "¡Recogiendo hongos del"), dialogPos[0] - 12, dialogPos[1] + 32);
                text.drawString(g, (GameMain.language == 1) ? " " : ((GameMain.language == 2) ? " " : "árbol shii!"), dialogPos[0] - 12, dialogPos[1] + 47);
                text.drawString(g, (GameMain.language == 1) ? "goals : 10" : ((GameMain.language == 2) ? " objectifs : 10 " : " objetivos: 10"), dialogPos[0] - 12, dialogPos[1] + 62);
                text.drawString(g, ((GameMain.language == 1) ? "picking : " : ((GameMain.language == 2) ? " cueillette : " : " recogiendo:")) + game.inventory[4], dialogPos[0] - 12, dialogPos[1] + 77);

            }

            dialogFlags |= (1 << 1);

        }

        if ((dialogFlags & 1) == 1) {
            text.drawString(g, (GameMain.language == 3) ? "(ACEPTAR)/(CTRL.)" : "(OK)/(CLR)", (game.screenWidth >> 1) - 60, dialogPos[1] + 110);

        } else if ((dialogFlags & (1 << 1)) == (1 << 1)) {
            text.drawString(g, (GameMain.language == 3) ? "(ACEPTAR)" : "(OK)", (game.screenWidth >> 1) - 50, dialogPos[1] + 110);

        } else if ((dialogFlags & (1 << 2)) == (1 << 2)) {
            text.drawString(g, (GameMain.language == 3) ? "(CTRL.)" : "(CLR)", (game.screenWidth >> 1) - 50, dialogPos[1] + 110);

        }
    }

    // 플레이어가 워프존이나 이벤트 타일에 닿았는지 확인하고 처리
    private void checkWarps() {
        // Acts only on frames where the last step was blocked, matching the player's tile in the
        // current zone. Edge tiles warp to the neighbouring zone with the crossed coordinate moved
        // to the opposite edge, door tiles warp into or out of a room, and tiles next to a person
        // open a message or dialog.
        if (!pendingEvent) return;

        if (lastZone == 50) {
            // Leaving east at rows 8 to 11 enters zone 51 at column 0 on the same row, so the
            // edges of neighbouring zones must line up.
            if (tileX == 15 && tileY >= 8 && tileY <= 11) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 51;
                transitionActive = true;
            } else if (tileX >= 6 && tileX <= 7 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 53;
                transitionActive = true;
            } else if (tileX == 12 && tileY == 6) {
                // Doors come in pairs: this tile enters zone 5 at (7, 13), and zone 5's exit row
                // returns the player to (12, 6).
                warpIndex = lastZone;
                warpTarget = 5;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX == 3 && tileY == 10) {
                warpIndex = lastZone;
                warpTarget = 6;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX == 0 && tileY >= 13 && tileY <= 14) {
                warpIndex = lastZone;
                warpTarget = 1;
                game.playerX = 15;
                game.playerY = tileY;
                transitionActive = true;
            } else if (tileX >= 2 && tileX <= 3 && tileY == 0) {
                warpIndex = lastZone;
                warpTarget = 66;
                game.playerX = tileX;
                game.playerY = 15;
                transitionActive = true;
            }
        } else if (lastZone == 51) {
            if (tileX == 0 && tileY >= 8 && tileY <= 11) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 50;
                transitionActive = true;
            } else if ((tileX == 15 && tileY >= 6 && tileY <= 8) || (tileX == 15 && tileY >= 14 && tileY <= 15)) {

                // These edge tiles warp only while the player faces right.
                if (animDir == 3) {
                    game.playerX = 0;
                    game.playerY = tileY;
                    warpIndex = lastZone;
                    warpTarget = 52;
                    transitionActive = true;
                }
            } else if (tileX == 4 && tileY == 8) {
                warpIndex = lastZone;
                warpTarget = 7;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX == 11 && tileY == 7) {
                warpIndex = lastZone;
                warpTarget = 8;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX >= 7 && tileX <= 8 && tileY == 0) {
                warpIndex = lastZone;
                warpTarget = 67;
                game.playerX = tileX;
                game.playerY = 15;
                transitionActive = true;
            } else if ((tileX == 5 && tileY == 9) || (tileX == 5 && tileY == 11) || (tileX == 4 && tileY == 10) || (tileX == 6 && tileY == 10)) {
                // The four tiles around the person at (5, 10) show message 26 plus
                // game.util.random(0, 1).
                if (!game.messageOpen) {
                    game.messageId = 26 + game.util.random(0, 1);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            } else if ((tileX == 13 && tileY == 6) || (tileX == 13 && tileY == 8) || (tileX == 12 && tileY == 7) || (tileX == 14 && tileY == 7)) {
                // The tiles around the second person, at (13, 7), always show message 37.
                if (!game.messageOpen) {
                    game.messageId = 37;
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 52) {
            if ((tileX == 0 && tileY >= 6 && tileY <= 8) || (tileX == 0 && tileY >= 14 && tileY <= 15)) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 51;
                transitionActive = true;
            } else if (tileX == 2 && tileY == 13) {
                warpIndex = lastZone;
                warpTarget = 9;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX == 12 && tileY == 12) {
                warpIndex = lastZone;
                warpTarget = 10;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX == 15 && tileY >= 14 && tileY <= 15) {
                warpIndex = lastZone;
                warpTarget = 3;
                game.playerX = 0;
                game.playerY = tileY;
                transitionActive = true;
            } else if (tileX >= 7 && tileX <= 10 && tileY == 0) {
                warpIndex = lastZone;
                warpTarget = 68;
                game.playerX = tileX;
                game.playerY = 15;
                transitionActive = true;
            }
        } else if (lastZone == 53) {
            if (tileX >= 6 && tileX <= 7 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 50;
                transitionActive = true;
            } else if ((tileX == 5 && tileY == 5) || (tileX == 5 && tileY == 7) || (tileX == 4 && tileY == 6) || (tileX == 6 && tileY == 6)) {
                // Around the person at (5, 6), the message is 41 plus game.util.random(0, 2).
                if (!game.messageOpen) {
                    game.messageId = 41 + game.util.random(0, 2);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
            else if ((tileX == 11 && tileY == 4) || (tileX == 12 && tileY == 5)) {
                // Two of the tiles next to the person at (12, 4) share one pair of messages; (13,
                // 4) has its own pair below.
                if (!game.messageOpen) {
                    game.messageId = 44 + game.util.random(0, 1);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }

            }
            else if ((tileX == 13 && tileY == 4)) {
                if (!game.messageOpen) {
                    game.messageId = 46 + game.util.random(0, 1);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }

            }
        } else if (lastZone == 60) {
            // Forest zones connect only by edges. The coordinate along the edge is kept, and the
            // other one jumps to the opposite edge.
            if (tileX == 15 && tileY >= 9 && tileY <= 10) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 61;
                transitionActive = true;
            } else if (tileX >= 8 && tileX <= 10 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 63;
                transitionActive = true;
            }
        } else if (lastZone == 61) {
            if (tileX == 15 && ((tileY >= 7 && tileY <= 8) || (tileY >= 10 && tileY <= 12))) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 62;
                transitionActive = true;
            } else if (tileX >= 5 && tileX <= 7 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 64;
                transitionActive = true;
            } else if (tileX == 0 && tileY >= 9 && tileY <= 10) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 60;
                transitionActive = true;
            }
        } else if (lastZone == 62) {
            if (tileX >= 6 && tileX <= 10 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 65;
                transitionActive = true;
            } else if (tileX == 0 && ((tileY >= 7 && tileY <= 8) || (tileY >= 10 && tileY <= 12))) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 61;
                transitionActive = true;
            }
        } else if (lastZone == 63) {
            if (tileX >= 8 && tileX <= 10 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 60;
                transitionActive = true;
            } else if (tileX >= 6 && tileX <= 7 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 66;
                transitionActive = true;
            } else if (tileX == 15 && tileY >= 6 && tileY <= 7) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 64;
                transitionActive = true;
            }
        } else if (lastZone == 64) {
            if (tileX == 15 && tileY >= 6 && tileY <= 7) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 65;
                transitionActive = true;
            } else if (tileX >= 5 && tileX <= 7 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 67;
                transitionActive = true;
            } else if (tileX == 0 && tileY >= 6 && tileY <= 7) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 63;
                transitionActive = true;
            } else if (tileX >= 5 && tileX <= 7 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 61;
                transitionActive = true;
            } else if ((tileX == 6 && tileY == 8) || (tileX == 5 && tileY == 7) || (tileX == 6 && tileY == 6) || (tileX == 7 && tileY == 7)) {
                // 채집 의뢰인: 목표량을 채웠으면 보상 정산
                int hasMaterials = 0;
                // The quest giver pays out only through dialog 14. This branch sets the reward
                // and opens dialog 14 when the target is met. With no target met, a message is
                // shown instead.
                if (game.questState == 1) {

                    // Quest type 3 counts item 4 (10 needed, 1500 paid), type 2 counts item 6 (10
                    // needed, 3000 paid) and type 1 counts item 0 (20 needed, 500 paid).
                    if (game.questType == 3) {
                        if (game.inventory[4] >= 10) {
                            game.questState = 2;
                            hasMaterials = 1;
                            game.messageId = 64;
                            game.questReward = 1500;
                            dialogMode = 14;
                            dialogOpen = true;
                        }

                    } else if (game.questType == 2) {
                        if (game.inventory[6] >= 10) {
                            game.questState = 2;
                            hasMaterials = 1;
                            game.messageId = 66;
                            game.questReward = 3000;
                            dialogMode = 14;
                            dialogOpen = true;
                        }
                    } else if (game.questType == 1) {
                        if (game.inventory[0] >= 20) {
                            game.questState = 2;
                            hasMaterials = 1;
                            game.messageId = 65;
                            game.questReward = 500;
                            dialogMode = 14;
                            dialogOpen = true;

                        }
                    }
                }

                // Without a payout, this tile shows message 63 when there is no quest, 67 plus
                // game.util.random(0, 1) while collecting, and, once questState is 2, the same
                // message and reward that the payout branch sets.
                if (!game.messageOpen && hasMaterials == 0) {
                    if (game.questState == 0) {
                        game.messageId = 63;
                    } else if (game.questState == 1) {
                        game.messageId = 67 + game.util.random(0, 1);
                    } else if (game.questState == 2) {
                        if (game.questType == 1) {
                            game.messageId = 65;
                            game.questReward = 500;
                        } else if (game.questType == 2) {
                            game.messageId = 66;
                            game.questReward = 3000;
                        } else if (game.questType == 3) {
                            game.messageId = 64;
                            game.questReward = 1500;
                        }
                    }

                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 65) {
            if (tileX >= 7 && tileX <= 8 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 68;
                transitionActive = true;
            } else if (tileX == 0 && tileY >= 6 && tileY <= 7) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 64;
                transitionActive = true;
            } else if (tileX >= 6 && tileX <= 10 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 62;
                transitionActive = true;
            }
        } else if (lastZone == 66) {
            if (tileX == 15 && tileY >= 5 && tileY <= 7) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 67;
                transitionActive = true;
            } else if (tileX >= 6 && tileX <= 7 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 63;
                transitionActive = true;
            } else if (tileX >= 2 && tileX <= 3 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 50;
                transitionActive = true;
            }
        } else if (lastZone == 67) {
            if (tileX >= 5 && tileX <= 7 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 64;
                transitionActive = true;
            } else if (tileX == 0 && tileY >= 5 && tileY <= 7) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 66;
                transitionActive = true;
            } else if (tileX == 15 && ((tileY >= 5 && tileY <= 7) || (tileY >= 10 && tileY <= 12))) {
                game.playerX = 0;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 68;
                transitionActive = true;
            } else if (tileX >= 7 && tileX <= 8 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 51;
                transitionActive = true;
            }
        } else if (lastZone == 68) {
            if (tileX >= 7 && tileX <= 8 && tileY == 0) {
                game.playerX = tileX;
                game.playerY = 15;
                warpIndex = lastZone;
                warpTarget = 65;
                transitionActive = true;
            } else if (tileX == 0 && ((tileY >= 5 && tileY <= 7) || (tileY >= 10 && tileY <= 12))) {
                game.playerX = 15;
                game.playerY = tileY;
                warpIndex = lastZone;
                warpTarget = 67;
                transitionActive = true;
            } else if (tileX >= 7 && tileX <= 10 && tileY == 15) {
                game.playerX = tileX;
                game.playerY = 0;
                warpIndex = lastZone;
                warpTarget = 52;
                transitionActive = true;
            }
        } else if (lastZone == 3) {
            // Leaving zone 3 west at rows 14 and 15 enters zone 52 at column 15 on the same row.
            if (tileX == 0 && tileY <= 15 && tileY >= 14) {
                warpIndex = 3;
                warpTarget = 52;
                game.playerX = 15;
                game.playerY = tileY;
                transitionActive = true;
            } else if (tileX >= 9 && tileX <= 11 && tileY == 3) {
                if (!game.messageOpen && !game.stallMenuOpen) {
                    game.messageId = 40;
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            } else if ((tileX == 5 && tileY == 1) || (tileX == 5 && tileY == 3) || (tileX == 4 && tileY == 2) || (tileX == 6 && tileY == 2)) {
                // 경마 시즌이면 경주 접수
                if (game.raceSeason) {
                    dialogOpen = true;
                    // Once today's race has been run, raceDone shows mode 9 until midnight clears
                    // it.
                    if (game.raceDone) {
                        dialogMode = 9;
                    } else {
                        dialogMode = 4;
                    }
                } else {
                    if (!game.messageOpen) {
                        game.messageId = 55;
                        game.messageOpen = true;
                        game.messageText = game.util.getMessage(game.messageId);
                    }
                }
            } else if ((tileX == 2 && tileY == 3) || (tileX == 2 && tileY == 5) || (tileX == 1 && tileY == 4) || (tileX == 3 && tileY == 4)) {
                if (!game.messageOpen) {
                    game.messageId = 56 + game.util.random(0, 2);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            } else if ((tileX == 5 && tileY == 9) || (tileX == 6 && tileY == 8)) {
                if (!game.messageOpen) {
                    game.messageId = 59 + game.util.random(0, 2);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 4) {
            // Zone 4's exit row returns the player to zone 1 at (11, 11), the tile that leads back
            // in.
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                warpIndex = 4;
                warpTarget = 1;
                game.playerX = 11;
                game.playerY = 11;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (((tileX == 6 && tileY == 6) || (tileX == 5 && tileY == 7) ||
                    (tileX == 4 && tileY == 7) || (tileX == 3 && tileY == 6) || (tileX == 3 && tileY == 5))
                    && (((game.hour >= 21) && (game.hour <= 24)) || ((game.hour >= 0) & (game.hour <= 5)))) {
                // 밤 시간에만 휴식 가능
                dialogOpen = true;
                dialogMode = 1;
            }
        } else if (lastZone == 5) {
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                // Rooms 5 to 10 share the exit at row 13, columns 6 to 8, and each returns the
                // player to its own door tile in town.
                warpIndex = 5;
                warpTarget = 50;
                game.playerX = 12;
                game.playerY = 6;
                transitionActive = true;
                game.sound.play("door", false);
            } else if ((tileX == 8 && tileY == 7) || (tileX == 8 && tileY == 5) ||
                    (tileX == 7 && tileY == 6) || (tileX == 9 && tileY == 6)) {
                if (!game.messageOpen) {
                    game.messageId = 19 + game.util.random(0, 1);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 6) {
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                warpIndex = 6;
                warpTarget = 50;
                game.playerX = 3;
                game.playerY = 10;
                transitionActive = true;
                game.sound.play("door", false);
            } else if ((tileX == 5 && tileY == 8) || (tileX == 5 && tileY == 10) ||
                    (tileX == 4 && tileY == 9) || (tileX == 6 && tileY == 9)) {
                if (!game.messageOpen) {
                    game.messageId = 52 + game.util.random(0, 2);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 7) {
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                warpIndex = 7;
                warpTarget = 51;
                game.playerX = 4;
                game.playerY = 8;
                transitionActive = true;
                game.sound.play("door", false);
            } else if ((tileX == 11 || tileX == 12) && tileY == 7) {
                if (!game.messageOpen && !game.stallMenuOpen) {
                    game.messageId = 23 + game.util.random(0, 2);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 8) {
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                warpIndex = 8;
                warpTarget = 51;
                game.playerX = 11;
                game.playerY = 7;
                transitionActive = true;
                game.sound.play("door", false);
            } else if ((tileX == 7 || tileX == 8) && tileY == 7) {
                if (!game.messageOpen && !game.stallMenuOpen) {
                    game.messageId = 35;
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            } else if ((tileX == 5 && tileY == 9) || (tileX == 5 && tileY == 11) ||
                    (tileX == 4 && tileY == 10) || (tileX == 6 && tileY == 10)) {
                if (!game.messageOpen) {
                    game.messageId = 36;
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 9) {
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                warpIndex = 9;
                warpTarget = 52;
                game.playerX = 2;
                game.playerY = 13;
                transitionActive = true;
                game.sound.play("door", false);
            } else if ((tileX == 11 || tileX == 12) && tileY == 7) {
                if (!game.messageOpen && !game.stallMenuOpen) {
                    game.messageId = 38;
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            }
        } else if (lastZone == 10) {
            if (tileX >= 6 && tileX <= 8 && tileY == 13) {
                warpIndex = 10;
                warpTarget = 52;
                game.playerX = 12;
                game.playerY = 12;
                transitionActive = true;
                game.sound.play("door", false);
            } else if (tileX >= 11 && tileX <= 13 && tileY == 7) {
                if (!game.messageOpen) {
                    game.messageId = 28 + game.util.random(0, 1);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            } else if ((tileX == 7 && tileY == 7) || (tileX == 8 && tileY == 6)) {
                if (!game.messageOpen) {
                    game.messageId = 30 + game.util.random(0, 4);
                    game.messageOpen = true;
                    game.messageText = game.util.getMessage(game.messageId);
                }
            } else if ((tileX == 8 && tileY == 6) || (tileX == 9 && tileY == 7)) {
                if (!dialogOpen) {
                    dialogOpen = true;
                    // dailyFlags[3] switches the game offer to the come-back-tomorrow notice; the
                    // flags are cleared at midnight.
                    if (game.dailyFlags[3]) {
                        dialogMode = 10;
                    } else {
                        dialogMode = 3;
                    }
                }
            }
        } else if (lastZone == 13) { // 마구간 내부
            // Zone 13 has two exits to zone 1, each arriving at the zone-1 tile that leads back to
            // it.
            if (tileX == 15 && tileY >= 11 && tileY <= 13) {
                warpIndex = 13;
                warpTarget = 1;
                game.playerX = 8;
                game.playerY = 2;
                transitionActive = true;
            } else if (tileX >= 7 && tileX <= 9 && tileY == 15) {
                warpIndex = 13;
                warpTarget = 1;
                game.playerX = 5;
                game.playerY = 4;
                transitionActive = true;
            } else if (tileX == 6 && tileY == 7) {
                // Standing in column 6 at rows 7, 10 or 13 opens the stall menu in mode 5 for
                // horse slot 0, 1 or 2.
                game.stallMenuOpen = true;
                game.stallMenuMode = 5;
                game.stallMenuCursor = 0;
                game.stallMenuRedraw = true;
                game.selectedHorse = 0;
            } else if (tileX == 6 && tileY == 10) {
                game.stallMenuOpen = true;
                game.stallMenuMode = 5;
                game.stallMenuCursor = 0;
                game.stallMenuRedraw = true;
                game.selectedHorse = 1;
            } else if (tileX == 6 && tileY == 13) {
                game.stallMenuOpen = true;
                game.stallMenuMode = 5;
                game.stallMenuCursor = 0;
                game.stallMenuRedraw = true;
                game.selectedHorse = 2;
            }
        } else if (lastZone == 1) {
            if (tileX == 15 && tileY >= 13 && tileY <= 14) {
                warpIndex = lastZone;
                warpTarget = 50;
                game.playerX = 0;
                game.playerY = tileY;
                transitionActive = true;
            }
            else if (tileX == 11 && tileY == 11) {
                warpIndex = 1;
                warpTarget = 4;
                game.playerX = 7;
                game.playerY = 13;
                transitionActive = true;
            }
            else if (tileX == 8 && tileY == 2) {
                warpIndex = 1;
                warpTarget = 13;
                game.playerX = 15;
                game.playerY = 12;
                transitionActive = true;
            }
            else if (tileX == 5 && tileY == 4) {
                warpIndex = 1;
                warpTarget = 13;
                game.playerX = 7;
                game.playerY = 15;
                transitionActive = true;
            } else if (tileX == 4 && tileY == 4) {
                // Next to each yard horse, the send-to-stall dialog opens only if the slot has a
                // horse outside the stall, but selectedHorse is set either way.
                if (game.horses[0][0] != -99 && game.horses[0][14] == 0) {
                    dialogOpen = true;
                    dialogMode = 0;
                }
                game.selectedHorse = 0;
            } else if (tileX == 4 && tileY == 6) {
                if (game.horses[1][0] != -99 && game.horses[1][14] == 0) {
                    dialogOpen = true;
                    dialogMode = 0;
                }
                game.selectedHorse = 1;
            } else if (tileX == 4 && tileY == 8) {
                if (game.horses[2][0] != -99 && game.horses[2][14] == 0) {
                    dialogOpen = true;
                    dialogMode = 0;
                }
                game.selectedHorse = 2;
            }
        }
        // Runs whether or not a branch matched; without a match, warpTarget still holds the last
        // transition's target.
        game.zone = warpTarget;

        pendingEvent = false;
    }

    // 지정한 타일을 중심으로 카메라 위치를 맞춘다
    public final void setCamera(int targetCol, int targetRow) {
        // Places the view around (targetCol, targetRow) and resets all scroll state. Near a map
        // edge the player's tile is split into playerX/Y, kept where the camera can follow, and
        // playerOffsetX/Y, the extra distance of the sprite from it. Needs tileMap, shiftBits and
        // mapCols for the loaded zone.
        tileX = 0;
        tileY = 0;
        scrollPxX = 0;
        scrollPxY = 0;
        scrollTileX = 0;
        scrollTileY = 0;
        game.playerOffsetX = 0;
        game.playerOffsetY = 0;

        // viewTilesH is rounded up to an even count: a 208-pixel screen gives 13, then 14.
        viewTilesW = game.screenWidth >> 4;
        viewTilesH = game.screenHeight >> 4;

        viewTilesH = (viewTilesH % 2 == 0) ? viewTilesH : (viewTilesH + 1);

        // The target is centred: target column 3 with 11 columns in view gives 3 - 5 = -2, which
        // the clamp below turns into 0.
        viewCol = targetCol - (viewTilesW >> 1);
        viewRow = targetRow - (viewTilesH >> 1);

        mapRows = tileMap.length >> shiftBits;

        // 맵 가장자리 근처에서는 카메라 대신 플레이어 오프셋으로 보정
        if (game.playerX < halfTilesW) {
            // Near the left edge, playerX is pushed to halfTilesW and the difference is stored as
            // a negative offset, keeping the sum: playerX 2 with halfTilesW 6 becomes 6 with
            // offset -4.
            int shift = halfTilesW - game.playerX;
            game.playerX += shift;
            game.playerOffsetX -= shift;
        }

        // At the top only half the distance moves into the offset: with 14 rows in view and
        // playerY 3, (7 - 3) >> 1 = 2, giving playerY 5 and offset -2.
        if (game.playerY <= (viewTilesH / 2)) {
            int shift = ((viewTilesH / 2) - game.playerY) >> 1;
            game.playerY += shift;
            game.playerOffsetY -= shift;
        }

        // At the bottom, with 16 rows and 14 in view, a playerY above 9 is cut back to 9 and the
        // rest stored as a positive offset, so 12 becomes 9 with offset 3.
        if (game.playerY > mapRows - (viewTilesH >> 1)) {
            int shift = game.playerY - (mapRows - (viewTilesH >> 1));
            game.playerY -= shift;
            game.playerOffsetY += shift;
        }

        // On the right, with 16 columns and halfTilesW 6, a playerX above 9 becomes 9, so 13
        // becomes 9 with offset 4.
        if (game.playerX > mapCols - 1 - halfTilesW) {
            int shift = game.playerX - (mapCols - 1 - halfTilesW);
            game.playerX -= shift;
            game.playerOffsetX += shift;
        }

        // 상측 경계
        if (viewRow < -2) {
            // viewRow may go down to -2, which matches the top pin in paint.
            viewRow = -2;
        }

        // 좌측 경계
        if (viewCol < 0) {
            viewCol = 0;
        }

        // Bottom clamp: with 16 rows and 14 in view, any viewRow from 1 up is set to 16 - 14 + 1 =
        // 3.
        if (viewRow + viewTilesH + 1 >= mapRows) {
            viewRow = mapRows - viewTilesH + 1;
        }

        // Right clamp: with 16 columns and 11 in view, any viewCol from 5 up becomes 5.
        if (viewCol + viewTilesW >= mapCols) {
            viewCol = mapCols - viewTilesW;
        }
    }

    /**
     * Layer 0 draws ground rows (fourth value 0 or 4) and rows above the player's row; layer 1
     * draws the other rows on or below it. Forest rows keep the tool in column 3, so rocks (tool
     * 4) and rows set to 0 by useTool count as ground. Each sprite's bottom edge sits on its row's
     * bottom, and it is centred on the tile when its width is an odd number of tiles.
     */
    private void paintSprites(int layer, Graphics renderTarget) {

        // layer 0 = 캐릭터 뒤쪽, layer 1 = 캐릭터 앞쪽
        for (int i = 0; i < spriteTable.length; i++) {
            if (spriteTable[i][0] == -99 || spriteImgs[spriteTable[i][0]] == null) {
                continue;
            }
            // 바닥 레이어 타입(0, 4) 스프라이트는 layer 0에서 항상 먼저 그린다
            if (layer == 0 && spriteTable[i].length >= 4 && (spriteTable[i][3] == 0 || spriteTable[i][3] == 4)) {
                // Horizontal placement: a 48-pixel sprite at column 5 with viewCol 0 starts at 80
                // - (24 - 8) = 64, centred on the tile at 80, while a 32-pixel sprite starts at 80
                // - 16 = 64 and covers columns 4 and 5.
                int spriteVisibleHalf = 0;
                int spriteWidthTiles = spriteImgs[spriteTable[i][0]].getWidth() >> 4;
                if ((spriteWidthTiles % 2) != 0) spriteVisibleHalf = 8;

                // The vertical term puts the sprite's bottom at the bottom of its tile row, so
                // tall images reach upward; sprOffX and sprOffY move the sprite with the tiles
                // during a scroll step.
                renderTarget.drawImage(spriteImgs[spriteTable[i][0]], ((spriteTable[i][1] - viewCol) << 4) - ((spriteImgs[spriteTable[i][0]].getWidth() >> 1) - spriteVisibleHalf) + (sprOffX << 2), ((spriteTable[i][2] - viewRow) << 4) - spriteImgs[spriteTable[i][0]].getHeight() + 16 + (sprOffY << 2), 0);
            }

            // 플레이어보다 위쪽 행은 layer 0, 같거나 아래 행은 layer 1에서 그린다 (바닥 레이어 타입은 layer 1에서 제외)
            if ((layer == 0 && spriteTable[i][2] < game.playerY + game.playerOffsetY) || (layer == 1 && spriteTable[i][2] >= game.playerY + game.playerOffsetY)) {
                if (!(layer == 1 && spriteTable[i].length >= 4 && (spriteTable[i][3] == 0 || spriteTable[i][3] == 4))) {
                    int spriteVisibleHalfNormal = 0;
                    int spriteWidthTilesNormal = spriteImgs[spriteTable[i][0]].getWidth() >> 4;

                    if ((spriteWidthTilesNormal % 2) != 0) spriteVisibleHalfNormal = 8;

                    renderTarget.drawImage(spriteImgs[spriteTable[i][0]], ((spriteTable[i][1] - viewCol) << 4) - ((spriteImgs[spriteTable[i][0]].getWidth() >> 1) - spriteVisibleHalfNormal) + (sprOffX << 2), ((spriteTable[i][2] - viewRow) << 4) - spriteImgs[spriteTable[i][0]].getHeight() + 16 + (sprOffY << 2), 0);
                }
            }
        }
    }

    // 말 스프라이트, 장식 파츠, 상태 아이콘과 체력/컨디션 막대를 그린다
    private void paintHorseBars(Graphics g) {
        // Draws each visible horse with its two part images, its state icon and two bars, and
        // returns at once when no horse table or horse images are loaded.
        if (horseTable == null || horseImgs == null) return;

        int[] barPosition = new int[4];
        for (int i = 0; i < horseTable.length; i++) {
            if (horseTable[i][0] != -99) {
                // Odd tile widths get an 8-pixel shift so the horse is centred on its tile, as in
                // paintSprites.
                barPosition[0] = ((horseImgs[horseTable[i][0]].getWidth() >> 4) % 2 == 0) ? 0 : 8;
                barPosition[1] = ((horseTable[i][1] - viewCol) << 4) - ((horseImgs[horseTable[i][0]].getWidth() >> 1) - barPosition[0]) + (sprOffX << 2);
                barPosition[2] = ((horseTable[i][2] - viewRow) << 4) - horseImgs[horseTable[i][0]].getHeight() + 16 + (sprOffY << 2);

                g.drawImage(horseImgs[horseTable[i][0]], barPosition[1], barPosition[2] - 8, 0);

                // Part offsets are found through partLayout row horses[i][9] / 2: its first and
                // second values, times 4, index firstPartOffsets and secondPartOffsets.
                ImageUtils.draw(partImgs[i << 1], barPosition[1] + game.firstPartOffsets[(game.partLayout[game.horses[i][9] / 2][0] << 2)][0], barPosition[2] + game.firstPartOffsets[(game.partLayout[game.horses[i][9] / 2][0] << 2)][1] - 8, g);
                ImageUtils.draw(partImgs[(i << 1) + 1], barPosition[1] + game.secondPartOffsets[(game.partLayout[game.horses[i][9] / 2][1] << 2)][0], barPosition[2] + game.secondPartOffsets[(game.partLayout[game.horses[i][9] / 2][1] << 2)][1] - 8, g);

                ImageUtils.draw(iconImgs[horseStats[i][4]], barPosition[1] + 15, barPosition[2] - 15, g);

                ImageUtils.fillRect(barPosition[1], barPosition[2] + 30, 41, 7, 13552846, g);
                // Bars are 41 pixels scaled by value over maximum, with integer division: field 1
                // at 30 out of 50 gives 41 * 30 / 50 = 24 pixels. The second bar uses field 3 over
                // field 11.
                barPosition[3] = 41 * game.horses[i][1] / game.horses[i][5];
                ImageUtils.fillRect(barPosition[1], barPosition[2] + 30, barPosition[3], 1, 16729413, g);
                ImageUtils.fillRect(barPosition[1], barPosition[2] + 31, barPosition[3], 1, 16716563, g);
                ImageUtils.fillRect(barPosition[1], barPosition[2] + 32, barPosition[3], 1, 11665408, g);

                barPosition[3] = 41 * game.horses[i][3] / game.horses[i][11];
                ImageUtils.fillRect(barPosition[1], barPosition[2] + 34, barPosition[3], 1, 12632256, g);
                ImageUtils.fillRect(barPosition[1], barPosition[2] + 35, barPosition[3], 1, 8553090, g);
                ImageUtils.fillRect(barPosition[1], barPosition[2] + 36, barPosition[3], 1, 4737096, g);

                // The bar frame is drawn last, over both fills.
                ImageUtils.draw(barImg, barPosition[1] - 1, barPosition[2] + 29, g);
            }
        }
    }

    // 바라보는 방향의 채집 가능한 오브젝트에 도구를 사용한다
    private void useTool(byte tool) {

        // useTool applies a finished swing to the faced tile's row that has at least five values
        // and whose column 3 equals the tool. On success the row switches to its after-harvest
        // image, column 3 becomes 0 so it cannot be harvested again, and its tile becomes
        // walkable. The hammer has no effect in season 3.
        if (tool == 4 && game.season == 3) return;

        if (animDir == 0) {
            for (int i = 0; i < spriteTable.length; i++) {
                if (spriteTable[i].length < 5) continue;
                // tileX and tileY are the tile the swing started from, because movement is locked
                // while a swing plays.
                if (spriteTable[i][1] == tileX && spriteTable[i][2] == tileY - 1 && spriteTable[i][3] == tool) {
                    if (tryHarvest(tool, spriteTable[i][5])) {
                        spriteTable[i][0] = spriteTable[i][4];
                        spriteTable[i][3] = 0;
                        solidGrid[tileX + ((tileY - 1) << shiftBits)] = false;
                    }
                }
            }

        } else if (animDir == 1) {
            for (int i = 0; i < spriteTable.length; i++) {
                if (spriteTable[i].length < 5) continue;
                if (spriteTable[i][1] == tileX && spriteTable[i][2] == tileY + 1 && spriteTable[i][3] == tool) {
                    if (tryHarvest(tool, spriteTable[i][5])) {
                        spriteTable[i][0] = spriteTable[i][4];
                        spriteTable[i][3] = 0;
                        solidGrid[tileX + ((tileY + 1) << shiftBits)] = false;
                    }
                }
            }

        } else if (animDir == 2) {
            for (int i = 0; i < spriteTable.length; i++) {
                if (spriteTable[i].length < 5) continue;
                if (spriteTable[i][1] == tileX - 1 && spriteTable[i][2] == tileY && spriteTable[i][3] == tool) {
                    if (tryHarvest(tool, spriteTable[i][5])) {
                        spriteTable[i][0] = spriteTable[i][4];
                        spriteTable[i][3] = 0;
                        solidGrid[tileX - 1 + (tileY << shiftBits)] = false;
                    }
                }
            }

        } else if (animDir == 3) {
            for (int i = 0; i < spriteTable.length; i++) {
                if (spriteTable[i].length < 5) continue;
                if (spriteTable[i][1] == tileX + 1 && spriteTable[i][2] == tileY && spriteTable[i][3] == tool) {
                    if (tryHarvest(tool, spriteTable[i][5])) {
                        spriteTable[i][0] = spriteTable[i][4];
                        spriteTable[i][3] = 0;
                        solidGrid[tileX + 1 + (tileY << shiftBits)] = false;
                    }
                }
            }

        }
    }


    // 도구 숙련도에 따라 채집 성공 여부를 정하고 획득 아이템을 인벤토리에 더한다
    private boolean tryHarvest(byte tool, byte itemType) {

        // tryHarvest shows the result box, raises the tool's use count and level, and rolls for
        // success; on success it picks an item and a count and adds them to game.inventory, and on
        // failure it sets rewardResult to 1. The box is not shown while the stamina dialog is
        // open.
        if (dialogMode != 2) {
            rewardShown = true;
        }
        if (tool != 1) {
            if (tool == 4) {
                // Below level 5 each use counts, and reaching levelThresholds[level] raises the
                // level and restarts the count before the roll, so the use that levels up already
                // rolls at the new level.
                if (game.hammerLevel != 5) {
                    game.toolUses[1]++;
                    if (game.levelThresholds[game.hammerLevel] <= game.toolUses[1]) {
                        game.hammerLevel++;
                        game.toolUses[1] = 0;
                    }
                }
                // Success needs level * 30 to be at least the result of game.util.random(1, 100):
                // level 2 gives 60, so a result of 61 fails.
                if (game.hammerLevel * 30 < game.util.random(1, 100)) {
                    rewardResult = 1;
                    return false;
                }
            } else if (tool == 2) {
                if (game.sickleLevel != 5) {
                    game.toolUses[2]++;
                    if (game.levelThresholds[game.sickleLevel] <= game.toolUses[2]) {
                        game.sickleLevel++;
                        game.toolUses[2] = 0;
                    }
                }
                if (game.sickleLevel * 30 < game.util.random(1, 100)) {
                    rewardResult = 1;
                    return false;
                }
            }
        }

        // Rocks (type 5) give one of items 1, 2, 3 or 5, and plant types 0, 1 and 2 give items 13,
        // 14 and 12. The count is game.util.random(1, 1 + level / 2) for the tool used, so at
        // level 5 the upper argument is 3.
        if (itemType == 5) {
            byte[] itemTypeBase = {1, 2, 3, 5};
            rewardItem = itemTypeBase[game.util.random(0, 3)];
            rewardCount = (byte) game.util.random(1, (1 + game.hammerLevel / 2));

        } else if (itemType == 0) {
            rewardItem = 13;
            rewardCount = (byte) game.util.random(1, (1 + game.sickleLevel / 2));

        } else if (itemType == 1) {
            rewardItem = 14;
            rewardCount = (byte) game.util.random(1, (1 + game.sickleLevel / 2));

        } else if (itemType == 2) {
            rewardItem = 12;
            rewardCount = (byte) game.util.random(1, (1 + game.sickleLevel / 2));
        } else if (itemType == 4) {
            byte[] itemTypeBase = {0x0f, 0x10, 0x11};
            // Item 15 is chosen only when the roll equals 100; otherwise the item is 16 or 17.
            if (game.util.random(0, 100) == 100) {
                rewardItem = itemTypeBase[0];
            } else {
                rewardItem = itemTypeBase[game.util.random(1, 2)];
            }
            rewardCount = (byte) game.util.random(1, (1 + game.sickleLevel / 2));
        } else if (itemType == 3) {
            byte[] itemTypeBase = {0, 4, 6};
            // Type-3 plants give item 0 when the roll exceeds 40, otherwise item 4 or 6, the items
            // counted by quest types 3 and 2.
            if (game.util.random(0, 100) > 40) {
                rewardItem = itemTypeBase[0];
            } else {
                rewardItem = itemTypeBase[game.util.random(1, 2)];
            }
            rewardCount = (byte) game.util.random(1, (1 + game.sickleLevel / 2));
        }

        // Items are added only while the count is under 120; a count at or above 120 is set to
        // 120.
        if (game.inventory[rewardItem] < 120) {
            game.inventory[rewardItem] += rewardCount;
        } else if (game.inventory[rewardItem] >= 120) {
            game.inventory[rewardItem] = 120;
        }
        return true;
    }

    // 지정한 방향(상1, 하2, 좌4, 우8)의 이웃 타일이 막혀 있는지 검사
    private boolean isBlocked(byte direction, int destTileX, int destTileY) {

        // isBlocked tests the neighbouring tile in one direction (1 up, 2 down, 4 left, 8 right).
        // The tile is blocked when its map value has bit 0x80 set or solidGrid marks it, and any
        // other direction value returns false.
        if (direction == 1) {
            if (destTileX + ((destTileY - 1) << shiftBits) >= 0 && ((tileMap[destTileX + ((destTileY - 1) << shiftBits)] & 128) == 128)) {
                return true;
            } else if (solidGrid[destTileX + ((destTileY - 1) << shiftBits)]) {
                return true;
            }
        } else if (direction == 2) {
            if (destTileX + ((destTileY + 1) << shiftBits) <= tileMap.length && (tileMap[destTileX + ((destTileY + 1) << shiftBits)] & 128) == 128) {
                return true;
            } else if (solidGrid[destTileX + ((destTileY + 1) << shiftBits)]) {
                return true;
            }
        } else if (direction == 4) {
            if ((tileMap[destTileX - 1 + ((destTileY) << shiftBits)] & 128) == 128) {
                return true;
            } else if (solidGrid[destTileX - 1 + ((destTileY) << shiftBits)]) {
                return true;
            }
        } else if (direction == 8) {
            if ((tileMap[destTileX + 1 + ((destTileY) << shiftBits)] & 128) == 128) {
                return true;
            } else if (solidGrid[destTileX + 1 + ((destTileY) << shiftBits)]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws each used grid position at its block offset from the scroll origin; position 4 with 96
     * by 128 blocks lands at (scrollPxX + 96, scrollPxY + 128).
     */
    private void paintTileCache(Graphics g) {

        g.setColor(0xffffff);
        for (int i = 0; i < 9; i++) {
            if (cacheSlots[i] == -1) continue;
            g.drawImage(tileCache[cacheSlots[i]], scrollPxX + (i % 3 * cachePxW), scrollPxY + (i / 3 * cachePxH), Graphics.TOP | Graphics.LEFT);
        }
    }

    // 스크롤 위치에 맞춰 3x3 타일 캐시 블록을 이동/생성/해제한다
    private void shiftTileCache() {
        // Keeps the block grid covering the screen as the scroll offsets change. Once the grid's
        // left edge is at or right of the screen's left edge, the third column is freed, the
        // bottom-right block only if present. This must happen before the shift below, which
        // overwrites position 2 without freeing it.
        if (cacheSlots[2] != -1 && scrollPxX >= 0) {
            releaseCacheSlot(cacheSlots[2]);
            releaseCacheSlot(cacheSlots[5]);

            if (cacheSlots[8] != -1) {
                releaseCacheSlot(cacheSlots[8]);
                cacheSlots[8] = -1;
            }

            cacheSlots[2] = -1;
            cacheSlots[5] = -1;
        } else if (cacheSlots[6] != -1 && scrollPxY >= 0) {
            releaseCacheSlot(cacheSlots[6]);
            releaseCacheSlot(cacheSlots[7]);

            if (cacheSlots[8] != -1) {
                releaseCacheSlot(cacheSlots[8]);
                cacheSlots[8] = -1;
            }

            cacheSlots[6] = -1;
            cacheSlots[7] = -1;
        }

        // Walking left past the grid's left edge: with 96-pixel blocks, scrollPxX 4 becomes -92,
        // the anchor moves back one block, and each row's blocks move one place right with a fresh
        // block rendered at the row's first position.
        if (scrollPxX > 0) {
            scrollPxX -= cachePxW;
            scrollTileX -= cacheTilesW;

            shiftLines = (cacheSlots[6] == -1) ? 2 : 3;
            for (int i = 0; i < shiftLines; i++) {
                // (i << 1) + i is 3 * i, the first position of row i.
                cacheSlots[2 + (i << 1) + i] = cacheSlots[1 + (i << 1) + i];
                cacheSlots[1 + (i << 1) + i] = cacheSlots[(i << 1) + i];
                cacheSlots[(i << 1) + i] = takeCacheSlot((i << 1) + i);
            }
        } else if (scrollPxY > 0) {
            scrollPxY -= cachePxH;
            scrollTileY -= cacheTilesH;

            shiftLines = (cacheSlots[2] == -1) ? 2 : 3;
            for (int i = 0; i < shiftLines; i++) {
                cacheSlots[i + 6] = cacheSlots[i + 3];
                cacheSlots[i + 3] = cacheSlots[i];
                cacheSlots[i] = takeCacheSlot(i);
            }
        } else {
            // (scrollPxX + screenWidth) < screenWidth is simply scrollPxX < 0: as soon as the grid
            // moves left, the missing right column is rendered.
            if (cacheSlots[2] == -1 && (scrollPxX + game.screenWidth) < game.screenWidth) {
                shiftLines = (cacheSlots[6] == -1) ? 2 : 3;
                cacheSlots[2] = takeCacheSlot(2);
                cacheSlots[5] = takeCacheSlot(5);

                if (shiftLines == 3) {
                    cacheSlots[8] = takeCacheSlot(8);
                }
            } else if (cacheSlots[6] == -1 && (scrollPxY + game.screenHeight) < game.screenHeight) {
                shiftLines = (cacheSlots[2] == -1) ? 2 : 3;
                cacheSlots[6] = takeCacheSlot(6);
                cacheSlots[7] = takeCacheSlot(7);

                if (shiftLines == 3) {
                    cacheSlots[8] = takeCacheSlot(8);
                }
            } else if ((-cachePxW) > scrollPxX) {
                scrollPxX += cachePxW;
                scrollTileX += cacheTilesW;

                shiftLines = (cacheSlots[7] == -1) ? 2 : 3;
                for (int i = 0; i < shiftLines; i++) {
                    releaseCacheSlot(cacheSlots[(i << 1) + i]);

                    cacheSlots[(i << 1) + i] = cacheSlots[1 + (i << 1) + i];
                    cacheSlots[1 + (i << 1) + i] = cacheSlots[2 + (i << 1) + i];
                    cacheSlots[2 + (i << 1) + i] = -1;
                }
            } else if ((-cachePxH) > scrollPxY) {
                scrollPxY += cachePxH;
                scrollTileY += cacheTilesH;

                shiftLines = (cacheSlots[2] == -1) ? 2 : 3;
                for (int i = 0; i < shiftLines; i++) {
                    releaseCacheSlot(cacheSlots[i]);

                    cacheSlots[i] = cacheSlots[i + 3];
                    cacheSlots[i + 3] = cacheSlots[i + 6];
                    cacheSlots[i + 6] = -1;
                }
            }
        }
    }

    // 빈 캐시 슬롯을 찾아 해당 블록을 그리고 슬롯 번호를 돌려준다
    private byte takeCacheSlot(int blockIndex) {
        // Renders grid position blockIndex into the first free cache slot and returns that slot;
        // with no free slot it renders nothing and returns 0.
        byte slot = 0;

        for (int i = 0; i < 9; i++) {
            if (tileCache[i] == null) {
                slot = (byte) i;
                renderTile(blockIndex, slot);
                break;
            }
        }

        return slot;
    }

    /**
     * Frees a slot's image and asks the runtime to collect garbage after every release.
     */
    private void releaseCacheSlot(int slot) {

        tileCache[slot] = null;

        game.runtime.gc();
    }

    // 3x3 블록 위치 blockIndex의 타일들을 캐시 슬롯 slot에 그린다
    public final void renderTile(int blockIndex, int slot) {
        // Renders one block of cacheTilesW by cacheTilesH tiles, starting at the map tile for grid
        // position blockIndex. Tiles outside tileMap's index range are filled black, and the 0x80
        // flag is removed before the tile value picks its image.
        tileCache[slot] = Image.createImage(cachePxW, cachePxH);
        cacheGraphics = tileCache[slot].getGraphics();

        for (int rowY = 0; rowY < cacheTilesH; rowY++) {
            for (int colX = 0; colX < cacheTilesW; colX++) {
                // Block position blockIndex maps to column (blockIndex % 3) and row (blockIndex / 3)
                // of the 3x3 grid, each one block in size, measured from the view plus the scroll
                // offset.
                int baseCol = viewCol + scrollTileX + ((blockIndex % 3) * cacheTilesW);
                int baseRow = viewRow + scrollTileY + ((blockIndex / 3) * cacheTilesH);
                int tile;

                if (baseCol + colX + ((baseRow + rowY) << shiftBits) >= 0 && baseCol + colX + ((baseRow + rowY) << shiftBits) < tileMap.length) {
                    int addr = tileMap[baseCol + colX + ((baseRow + rowY) << shiftBits)];
                    if ((addr & 128) == 128) addr -= 128;
                    tile = addr;
                } else {
                    tile = -99;
                }

                if (tile != -99) {
                    game.util.drawRegion(tilesetImg, colX << 4, rowY << 4, (tile % 6) << 4, (tile / 6) << 4, 16, 16, cacheGraphics);
                } else {
                    cacheGraphics.setColor(0x000000);
                    cacheGraphics.fillRect(colX << 4, rowY << 4, 16, 16);
                }
            }
        }
        cacheGraphics = null;
    }

    // 마구간 내부 오브젝트 이미지와 배치 테이블을 현재 시설 상태에 맞게 다시 만든다
    private void rebuildStableObjects() {
        // Builds the stable interior's images and object table from the facility levels: slots 0
        // to 2 are stall images composed from ADD_01, 3 to 23 are 16-pixel paddock pieces from
        // ADD_02, and 24 to 29 are feeders and facilities. Rows 39 to 46 stay hidden unless the
        // matching facility or feeder exists. Called from loadScene for zone 13 and from paint
        // when needRebuild is set.
        byte[][] objects = {
                {0, 4, 7, 0},
                {1, 4, 10, 0},
                {2, 4, 13, 0},
                {4, 1, 5},
                {8, 2, 5},
                {8, 3, 5},
                {8, 4, 5},
                {8, 5, 5},
                {6, 6, 5, 0},
                {5, 1, 6},
                {3, 6, 6, 0},
                {5, 1, 7},
                {11, 1, 8},
                {15, 2, 8},
                {15, 3, 8},
                {15, 4, 8},
                {15, 5, 8},
                {13, 6, 8, 0},
                {12, 1, 9},
                {10, 6, 9, 0},
                {12, 1, 10},
                {18, 1, 11},
                {22, 2, 11},
                {22, 3, 11},
                {22, 4, 11},
                {22, 5, 11},
                {20, 6, 11, 0},
                {19, 1, 12},
                {17, 6, 12, 0},
                {19, 1, 13},
                {21, 1, 14},
                {22, 2, 14},
                {22, 3, 14},
                {22, 4, 14},
                {22, 5, 14},
                {23, 6, 14, 0},
                {26, 4, 3},
                {26, 9, 3},
                {27, 13, 7, 0},
                // 시설 상태에 따라 채워지는 자리 (39~46)
                {-99, 0, 0},
                {-99, 0, 0},
                {-99, 0, 0},
                {-99, 0, 0},
                {-99, 0, 0},
                {-99, 0, 0},
                {-99, 0, 0},
                {-99, 0, 0}
        };
        // The old arrays are dropped before 51 new image slots are allocated; slots 30 and up stay
        // null, and the table never points at them.
        if (spriteImgs != null) {
            spriteImgs = null;
        }

        if (spriteTable != null) {
            spriteTable = null;
        }

        spriteImgs = new Image[51];

        // Each stall image is 64 by 32, built from three pieces of ADD_01 (32, 16 and 16 pixels
        // wide, at source x 0, 16 and 32) laid at x 0, 32 and 48. The source row is the stall
        // level times 32.
        spriteImgs[0] = Image.createImage(64, 32);
        spriteImgs[1] = Image.createImage(64, 32);
        spriteImgs[2] = Image.createImage(64, 32);
        Image clothImage = ImageUtils.load("ADD_01");
        Graphics g = spriteImgs[0].getGraphics();
        game.util.drawRegion(clothImage, 0, 0, 0, game.stallLevels[0] << 5, 32, 32, g);
        game.util.drawRegion(clothImage, 32, 0, 16, game.stallLevels[0] << 5, 16, 32, g);
        game.util.drawRegion(clothImage, 48, 0, 32, game.stallLevels[0] << 5, 16, 32, g);
        g = spriteImgs[1].getGraphics();
        game.util.drawRegion(clothImage, 0, 0, 0, game.stallLevels[1] << 5, 32, 32, g);
        game.util.drawRegion(clothImage, 32, 0, 16, game.stallLevels[1] << 5, 16, 32, g);
        game.util.drawRegion(clothImage, 48, 0, 32, game.stallLevels[1] << 5, 16, 32, g);
        g = spriteImgs[2].getGraphics();
        game.util.drawRegion(clothImage, 0, 0, 0, game.stallLevels[2] << 5, 32, 32, g);
        game.util.drawRegion(clothImage, 32, 0, 16, game.stallLevels[2] << 5, 16, 32, g);
        game.util.drawRegion(clothImage, 48, 0, 32, game.stallLevels[2] << 5, 16, 32, g);
        clothImage = ImageUtils.load("ADD_02");
        // Indices 3 to 9, 10 to 16 and 17 to 23 hold the seven paddock pieces for paddocks 0, 1
        // and 2. Each level's set sits 48 pixels further right in ADD_02, so level 1 reads x 48 to
        // 95; within a set the pieces are the 16-pixel cells of a 3 by 3 grid except the first two
        // of the top row.
        for (int i = 3; i < 24; i++) {
            spriteImgs[i] = Image.createImage(16, 16);
            g = spriteImgs[i].getGraphics();
            if (i == 3) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[0] * 48, 0, 16, 16, g);
            else if (i == 10) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[1] * 48, 0, 16, 16, g);
            else if (i == 17) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[2] * 48, 0, 16, 16, g);
            else if (i == 4) game.util.drawRegion(clothImage, 0, 0, game.paddockLevels[0] * 48, 16, 16, 16, g);
            else if (i == 11) game.util.drawRegion(clothImage, 0, 0, game.paddockLevels[1] * 48, 16, 16, 16, g);
            else if (i == 18) game.util.drawRegion(clothImage, 0, 0, game.paddockLevels[2] * 48, 16, 16, 16, g);
            else if (i == 5) game.util.drawRegion(clothImage, 0, 0, 16 + game.paddockLevels[0] * 48, 16, 16, 16, g);
            else if (i == 12) game.util.drawRegion(clothImage, 0, 0, 16 + game.paddockLevels[1] * 48, 16, 16, 16, g);
            else if (i == 19) game.util.drawRegion(clothImage, 0, 0, 16 + game.paddockLevels[2] * 48, 16, 16, 16, g);
            else if (i == 6) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[0] * 48, 16, 16, 16, g);
            else if (i == 13) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[1] * 48, 16, 16, 16, g);
            else if (i == 20) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[2] * 48, 16, 16, 16, g);
            else if (i == 7) game.util.drawRegion(clothImage, 0, 0, game.paddockLevels[0] * 48, 32, 16, 16, g);
            else if (i == 14) game.util.drawRegion(clothImage, 0, 0, game.paddockLevels[1] * 48, 32, 16, 16, g);
            else if (i == 21) game.util.drawRegion(clothImage, 0, 0, game.paddockLevels[2] * 48, 32, 16, 16, g);
            else if (i == 8) game.util.drawRegion(clothImage, 0, 0, 16 + game.paddockLevels[0] * 48, 32, 16, 16, g);
            else if (i == 15) game.util.drawRegion(clothImage, 0, 0, 16 + game.paddockLevels[1] * 48, 32, 16, 16, g);
            else if (i == 22) game.util.drawRegion(clothImage, 0, 0, 16 + game.paddockLevels[2] * 48, 32, 16, 16, g);
            else if (i == 9) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[0] * 48, 32, 16, 16, g);
            else if (i == 16) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[1] * 48, 32, 16, 16, g);
            else if (i == 23) game.util.drawRegion(clothImage, 0, 0, 32 + game.paddockLevels[2] * 48, 32, 16, 16, g);
        }
        spriteImgs[24] = ImageUtils.load("FEED_01");
        spriteImgs[25] = ImageUtils.load("FEED_02");
        spriteImgs[26] = game.loadCharacterImage((byte) 100);
        spriteImgs[27] = ImageUtils.load("OBJ_16");
        // Image 28 exists only when facilityLevels[0] is 1 or 2, and image 29 only when
        // facilityLevels[1] is 1; otherwise they stay null.
        if (game.facilityLevels[0] == 1) {
            spriteImgs[28] = ImageUtils.load("OBJ_21");
        } else if (game.facilityLevels[0] == 2) {
            spriteImgs[28] = ImageUtils.load("OBJ_20");
        }

        if (game.facilityLevels[1] == 1) {
            spriteImgs[29] = ImageUtils.load("OBJ_6");
        }

        // Each optional row is filled only under the same condition that loaded its image above,
        // so a visible row never points at a null slot.
        if (game.facilityLevels[1] == 1) {
            objects[39][0] = 29;
            objects[39][1] = 11;
            objects[39][2] = 3;
        }

        if (game.facilityLevels[0] == 1) {
            objects[40][0] = 28;
            objects[40][1] = 13;
            objects[40][2] = 5;
        } else if (game.facilityLevels[0] == 2) {
            objects[40][0] = 28;
            objects[40][1] = 13;
            objects[40][2] = 5;
        }

        // Feeder 0 of horse i appears at column 5, rows 6, 9 and 12, and feeder 1 one row lower,
        // in table rows 41 to 43 and 44 to 46.
        if (game.feeders[0][0] == 1) {
            objects[41][0] = 24;
            objects[41][1] = 5;
            objects[41][2] = 6;
        }

        if (game.feeders[0][1] == 1) {
            objects[44][0] = 25;
            objects[44][1] = 5;
            objects[44][2] = 7;
        }

        if (game.feeders[1][0] == 1) {
            objects[42][0] = 24;
            objects[42][1] = 5;
            objects[42][2] = 9;
        }

        if (game.feeders[1][1] == 1) {
            objects[45][0] = 25;
            objects[45][1] = 5;
            objects[45][2] = 10;
        }

        if (game.feeders[2][0] == 1) {
            objects[43][0] = 24;
            objects[43][1] = 5;
            objects[43][2] = 12;
        }

        if (game.feeders[2][1] == 1) {
            objects[46][0] = 25;
            objects[46][1] = 5;
            objects[46][2] = 13;
        }

        spriteTable = objects;

        // A rebuild requested through needRebuild also ends the transition, so the next paint
        // draws the map again.
        if (needRebuild) {
            needRebuild = false;
            transitionActive = false;
        }
    }
}
