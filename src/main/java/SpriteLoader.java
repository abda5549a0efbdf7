/*
 * Maps animation (.anu) resource paths to the Image sheets they draw from, and loads and caches
 * sprite data by category and id. loadImage walks a long chain of exact path comparisons. Each
 * match picks a named file, a shared GameAssets image or, when no case returns, the .png with the
 * path's base name. getSpriteData builds an .anu path from a type code and an id, loads it through
 * loadSprite, and keeps NPC, enemy and map results in three arrays until clearCache empties them.
 * The actorTypes and actorSpriteIds tables hold type and id pairs in the form getSpriteData takes.
 */
import javax.microedition.lcdui.Image;

/**
 * Sprite and image lookup built on ResourceLoader2; loadSprite, which getSpriteData calls, is not
 * declared in this class, so it is inherited from ResourceLoader2 or above, while file images come
 * from the static ResourceLoader.loadImage.
 */
public class SpriteLoader extends ResourceLoader2 {

    /**
     * Category code for each entry, read through getActorType. 0 matches the player entries, 1 the
     * enemy entries (ids 200 to 202) and 2 the NPC entries (ids 100 and up). These are the same
     * type codes that getSpriteData accepts, so an entry here and the id at the same index in
     * actorSpriteIds describe one sprite.
     */
    private byte[] actorTypes = {0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};

    /**
     * Sprite id for each entry, read through getActorSpriteId at the same index as actorTypes.
     * Enemy ids start at 200 and NPC ids at 100 because getSpriteData folds them with id % 200 and
     * id % 100. For example, 201 lands in enemy slot 1 and 147 lands in NPC slot 47.
     */
    private short[] actorSpriteIds = {0, 0, 200, 201, 202, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
            114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134,
            135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147};

    /**
     * Cache of NPC sprites indexed by id % 100. With 50 slots, only ids whose last two digits are
     * 0 to 49 fit, so 147 uses slot 47 while 150 would throw ArrayIndexOutOfBoundsException in
     * getSpriteData.
     */
    public SpriteData[] npcFrames = new SpriteData[50];
    /**
     * Cache of enemy sprites indexed by id % 200. Its three slots match enemy ids 200 to 202; id
     * 203 folds to 3 and throws ArrayIndexOutOfBoundsException.
     */
    public SpriteData[] enemyFrames = new SpriteData[3];
    /**
     * Cache of map object sprites indexed by the raw id with no folding, so valid ids run from 0
     * to 113; for example, id 103 is stored here after loading /map/H104.anu.
     */
    public SpriteData[] mapFrames = new SpriteData[114];

    // Resolves the image sheet used by an .anu animation; by default the .png of the same name
    public Image loadImage(String path, int sheet) {
    // Each branch compares the whole path with equals, so the match is exact and case-sensitive,
    // and a null path throws NullPointerException at this first test. A branch returns only for
    // the sheet values it lists. Any other sheet leaves the chain and reaches the default at the
    // end, which swaps the last four characters for .png. For example, /player/player2.anu with
    // sheet 2 ends up as /player/player2.png. Paths that match nothing pay one comparison per
    // branch before reaching that default.
    if(path.equals("/player/player2.anu"))       {
        // Sheet 0 of this animation and of /player/player4.anu both read /player/player2.png;
        // sheet 1 differs, player1.png here and player3.png in the next branch.
        if(sheet == 0)
            return ResourceLoader.loadImage("/player/player2.png");

        // Sheets other than 0 and 1 fall through to the default, which here is also
        // /player/player2.png.
        if(sheet == 1)
            return ResourceLoader.loadImage("/player/player1.png");

    } else
        if(path.equals("/player/player4.anu"))
        {
            // Sheet 0 again reads player2.png. Sheets other than 0 and 1 fall through to the
            // default, /player/player4.png.
            if(sheet == 0)
                return ResourceLoader.loadImage("/player/player2.png");
            if(sheet == 1)
                return ResourceLoader.loadImage("/player/player3.png");
        } else
            if(path.equals("/otherImg/light.anu"))
            {
                // The sheet index becomes a 1-based file suffix, so sheet 0 reads
                // /otherImg/light1.png and sheet 2 reads light3.png, with no upper bound checked.
                // The next branches work alike: flyCloudData adds 109, so sheet 0 reads
                // /map/H109.png and sheet 2 reads H111.png. flyData reads player2.png for every
                // sheet, and /npc/R22.anu reads R22-1.png for sheet 0 and R22-2.png for sheet 1.
                return ResourceLoader.loadImage("/otherImg/light" + (sheet + 1) + ".png");
            } else
                if(path.equals("/otherImg/flyCloudData.anu"))
                    return ResourceLoader.loadImage("/map/H" + (sheet + 109) + ".png");
                else
                    if(path.equals("/otherImg/flyData.anu"))
                        return ResourceLoader.loadImage("/player/player2.png");
                    else
                        if(path.equals("/npc/R22.anu"))
                            return ResourceLoader.loadImage("/npc/R22-" + (sheet + 1) + ".png");
                        else
                            if(path.equals("/map/H104.anu"))
                            {
                                // /map/H104.anu and /map/H105.anu both take this path and ignore
                                // sheet. The call comes before the return, so mapTileImage is read
                                // only after loadMapBackground(true) has run; whatever that field
                                // holds at that moment is returned.
                                GameAssets.loadMapBackground(true);
                                return GameAssets.mapTileImage;
                            } else
                                if(path.equals("/map/H105.anu"))
                                {
                                    // Same as the H104 branch: the call precedes the read of
                                    // mapTileImage, and sheet is not used.
                                    GameAssets.loadMapBackground(true);
                                    return GameAssets.mapTileImage;
                                }


        //战斗
                                else
                                    if(path.equals("/fightImg/hit.anu"))
                                        return GameAssets.hitImage;
                                    else
                                        if(path.equals("/fightNpc/player1.anu"))
                                        {
                                            // hit.anu, matched just before, returns hitImage for
                                            // every sheet. Here sheet 1 is the shared shadow
                                            // image, and sheets from 2 up index fightPlayerImages
                                            // at sheet - 1, so sheet 3 returns element 2. Sheet 0
                                            // or any negative sheet returns element 0.
                                            if(sheet == 1)
                                                return GameAssets.shadowImage;
                                            else
                                                if(sheet > 1)
                                                    return GameAssets.fightPlayerImages[sheet - 1];
                                                else
                                                    return GameAssets.fightPlayerImages[0];
                                        } else
                                            if(path.equals("/fightNpc/player2.anu"))
                                            {
                                                // Sheet 1 is the shadow, every sheet above 1 reads
                                                // /fightNpc/light3.png, and sheet 0 or below reads
                                                // player21.png. Unlike player1.anu, nothing here
                                                // comes from fightPlayerImages.
                                                if(sheet == 1)
                                                    return GameAssets.shadowImage;
                                                else
                                                    if(sheet > 1)
                                                        return ResourceLoader.loadImage("/fightNpc/light3.png");
                                                    else
                                                        return ResourceLoader.loadImage("/fightNpc/player21.png");
                                            } else
                                                if(path.equals("/fightNpc/player3.anu"))
                                                {
                                                    // Only sheet 1 is special here. All other sheets,
                                                    // including 0 and negatives, read
                                                    // /fightNpc/player3.png.
                                                    if(sheet == 1)
                                                        return GameAssets.shadowImage;
                                                    else
                                                        return ResourceLoader.loadImage("/fightNpc/player3.png");
                                                } else
                                                    if(path.equals("/fightNpc/player4.anu"))
                                                    {
                                                        // Sheets other than 1 get a 1-based suffix after
                                                        // "player4", so sheet 0 reads /fightNpc/player41.png
                                                        // and sheet 2 reads player43.png.
                                                        if(sheet == 1)
                                                            return GameAssets.shadowImage;
                                                        else
                                                            return ResourceLoader.loadImage("/fightNpc/player4" + (sheet + 1) + ".png");
                                                    } else
                                                        if(path.equals("/fightImg/skill1.anu"))
                                                        {
                                                            // Sheets 2 to 4 reuse fightPlayerImages at sheet -
                                                            // 1. Sheets from 5 up read skill files numbered
                                                            // sheet - 4, so sheet 5 reads /fightImg/skill1.png
                                                            // and sheet 6 reads skill2.png. Sheet 0 or below
                                                            // returns fightPlayerImages[0].
                                                            if(sheet == 1)
                                                                return GameAssets.shadowImage;
                                                            else
                                                                if(sheet > 1 && sheet <= 4)
                                                                    return GameAssets.fightPlayerImages[sheet - 1];
                                                                else
                                                                    if(sheet > 4)
                                                                        return ResourceLoader.loadImage("/fightImg/skill" + (sheet - 4) + ".png");
                                                                    else
                                                                        return GameAssets.fightPlayerImages[0];
                                                        } else
                                                            if(path.equals("/fightImg/skill2.anu"))
                                                            {
                                                                // Sheet 2 returns fightPlayerImages[1] and sheet 3
                                                                // returns element 3, skipping element 2. Sheet 4
                                                                // reads skill8.png. Sheets from 5 up read skill
                                                                // files numbered sheet - 2, so sheet 5 reads
                                                                // skill3.png and sheet 6 reads skill4.png. Sheet 0
                                                                // or below returns element 0.
                                                                if(sheet == 1)
                                                                    return GameAssets.shadowImage;
                                                                else
                                                                    if(sheet == 2)
                                                                        return GameAssets.fightPlayerImages[1];
                                                                    else
                                                                        if(sheet == 3)
                                                                            return GameAssets.fightPlayerImages[3];
                                                                        else
                                                                            if(sheet == 4)
                                                                                return ResourceLoader.loadImage("/fightImg/skill8.png");
                                                                            else
                                                                                if(sheet > 4)
                                                                                    return ResourceLoader.loadImage("/fightImg/skill" + (sheet - 2) + ".png");
                                                                                else
                                                                                    return GameAssets.fightPlayerImages[0];
                                                            } else
                                                                if(path.equals("/fightImg/skill3.anu"))
                                                                {
                                                                    // Matches skill2.anu for every sheet below 5. From 5
                                                                    // up the file number is the sheet itself, so sheet 5
                                                                    // reads /fightImg/skill5.png and sheet 9 reads
                                                                    // skill9.png.
                                                                    if(sheet == 1)
                                                                        return GameAssets.shadowImage;
                                                                    else
                                                                        if(sheet == 2)
                                                                            return GameAssets.fightPlayerImages[1];
                                                                        else
                                                                            if(sheet == 3)
                                                                                return GameAssets.fightPlayerImages[3];
                                                                            else
                                                                                if(sheet == 4)
                                                                                    return ResourceLoader.loadImage("/fightImg/skill8.png");
                                                                                else
                                                                                    if(sheet > 4)
                                                                                        return ResourceLoader.loadImage("/fightImg/skill" + sheet + ".png");
                                                                                    else
                                                                                        return GameAssets.fightPlayerImages[0];
                                                                } else
                                                                    if(path.equals("/fightImg/skill4.anu"))
                                                                    {
                                                                        // Matches skill2.anu for sheets 1 to 4. Only sheet 5
                                                                        // reads a further file, skill7.png, while sheet 0,
                                                                        // negatives and sheets above 5 all return
                                                                        // fightPlayerImages[0].
                                                                        if(sheet == 1)
                                                                            return GameAssets.shadowImage;
                                                                        else
                                                                            if(sheet == 2)
                                                                                return GameAssets.fightPlayerImages[1];
                                                                            else
                                                                                if(sheet == 3)
                                                                                    return GameAssets.fightPlayerImages[3];
                                                                                else
                                                                                    if(sheet == 4)
                                                                                        return ResourceLoader.loadImage("/fightImg/skill8.png");
                                                                                    else
                                                                                        if(sheet == 5)
                                                                                            return ResourceLoader.loadImage("/fightImg/skill7.png");
                                                                                        else
                                                                                            return GameAssets.fightPlayerImages[0];
                                                                    } else
                                                                        if(path.equals("/fightImg/skill5.anu"))
                                                                        {
                                                                            // Sheets 2 to 4 reuse fightPlayerImages at sheet -
                                                                            // 1. Sheets 5 and 6 read skill1.png and skill2.png
                                                                            // (sheet - 4), and sheets 7 and 8 read skill4.png
                                                                            // and skill5.png, skipping skill3.png. Any other
                                                                            // sheet returns fightPlayerImages[0].
                                                                            if(sheet == 1)
                                                                                return GameAssets.shadowImage;
                                                                            else
                                                                                if(sheet > 1 && sheet <= 4)
                                                                                    return GameAssets.fightPlayerImages[sheet - 1];
                                                                                else
                                                                                    if(sheet > 4 && sheet < 7)
                                                                                        return ResourceLoader.loadImage("/fightImg/skill" + (sheet - 4) + ".png");
                                                                                    else
                                                                                        if(sheet == 7)
                                                                                            return ResourceLoader.loadImage("/fightImg/skill4.png");
                                                                                        else
                                                                                            if(sheet == 8)
                                                                                                return ResourceLoader.loadImage("/fightImg/skill5.png");
                                                                                            else
                                                                                                return GameAssets.fightPlayerImages[0];
                                                                        } else
                                                                            if(path.equals("/fightImg/skill6.anu"))
                                                                            {
                                                                                // Every sheet of this animation returns the shared
                                                                                // cureImage.
                                                                                return GameAssets.cureImage;
                                                                            } else
                                                                                if(path.equals("/fightImg/skill7.anu"))
                                                                                {
                                                                                    // Sheet 0 reads skill1.png and any other sheet,
                                                                                    // negatives included, reads skill2.png. skill39.anu
                                                                                    // further down uses the same pair.
                                                                                    if(sheet == 0)
                                                                                        return ResourceLoader.loadImage("/fightImg/skill1.png");
                                                                                    else
                                                                                        return ResourceLoader.loadImage("/fightImg/skill2.png");
                                                                                } else
                                                                                    if(path.equals("/fightImg/skill8.anu"))
                                                                                    {
                                                                                        // Every sheet reads skill7.png rather than a file
                                                                                        // numbered 8.
                                                                                        return ResourceLoader.loadImage("/fightImg/skill7.png");
                                                                                    } else
                                                                                        if(path.equals("/fightImg/skill14.anu"))
                                                                                        {
                                                                                            // Sheet 0 reads skill5.png and any other sheet
                                                                                            // skill6.png; skill42.anu further down uses the same
                                                                                            // pair.
                                                                                            if(sheet == 0)
                                                                                                return ResourceLoader.loadImage("/fightImg/skill5.png");
                                                                                            else
                                                                                                return ResourceLoader.loadImage("/fightImg/skill6.png");
                                                                                        } else
                                                                                            if(path.equals("/fightImg/skill15.anu"))
                                                                                            {
                                                                                                // Sheet 0 reads skill15_1.png and any other sheet
                                                                                                // skill15_2.png, so no sheet here reaches the
                                                                                                // default.
                                                                                                if(sheet == 0)
                                                                                                    return ResourceLoader.loadImage("/fightImg/skill15_1.png");
                                                                                                else
                                                                                                    return ResourceLoader.loadImage("/fightImg/skill15_2.png");
                                                                                            } else
                                                                                                if(path.equals("/fightImg/skill17.anu"))
                                                                                                {
                                                                                                    // Sheet 0 reads skill17.png, sheet 1 skill1.png, and
                                                                                                    // every other sheet skill2.png.
                                                                                                    if(sheet == 0)
                                                                                                        return ResourceLoader.loadImage("/fightImg/skill17.png");
                                                                                                    else
                                                                                                        if(sheet == 1)
                                                                                                            return ResourceLoader.loadImage("/fightImg/skill1.png");
                                                                                                        else
                                                                                                            return ResourceLoader.loadImage("/fightImg/skill2.png");
                                                                                                } else
                                                                                                    if(path.equals("/fightImg/skill18.anu"))
                                                                                                    {
                                                                                                        // Only sheets 0 and 1 are listed. Sheet 0 reads
                                                                                                        // attack3.png, the same file skill31.anu and
                                                                                                        // attack5.anu use.
                                                                                                        if(sheet == 0)
                                                                                                            return ResourceLoader.loadImage("/fightImg/attack3.png");
                                                                                                        // Sheets other than 0 and 1 fall through to the
                                                                                                        // default, /fightImg/skill18.png, the same file
                                                                                                        // sheet 1 reads.
                                                                                                        if(sheet == 1)
                                                                                                            return ResourceLoader.loadImage("/fightImg/skill18.png");
                                                                                                    } else
                                                                                                        if(path.equals("/fightImg/skill19.anu"))
                                                                                                        {
                                                                                                            // Sheet 0 reads skill17.png, the file skill17.anu
                                                                                                            // also uses for its sheet 0.
                                                                                                            if(sheet == 0)
                                                                                                                return ResourceLoader.loadImage("/fightImg/skill17.png");
                                                                                                            // This test is not chained to the sheet 0 test, but
                                                                                                            // that test returns, so exactly one file is read.
                                                                                                            // Sheet 1 reads skill18.png and every other sheet
                                                                                                            // skill19.png.
                                                                                                            if(sheet == 1)
                                                                                                                return ResourceLoader.loadImage("/fightImg/skill18.png");
                                                                                                            else
                                                                                                                return ResourceLoader.loadImage("/fightImg/skill19.png");
                                                                                                        } else
                                                                                                            if(path.equals("/fightImg/skill20.anu"))
                                                                                                            {
                                                                                                                // Sheet 0 reads skill20_1.png and any other sheet
                                                                                                                // skill20_2.png.
                                                                                                                if(sheet == 0)
                                                                                                                    return ResourceLoader.loadImage("/fightImg/skill20_1.png");
                                                                                                                else
                                                                                                                    return ResourceLoader.loadImage("/fightImg/skill20_2.png");
                                                                                                            } else
                                                                                                                if(path.equals("/fightImg/skill31.anu"))
                                                                                                                {
                                                                                                                    // Only sheet 0 is listed; any other sheet falls
                                                                                                                    // through to /fightImg/skill31.png.
                                                                                                                    if(sheet == 0)
                                                                                                                        return ResourceLoader.loadImage("/fightImg/attack3.png");
                                                                                                                } else
                                                                                                                    if(path.equals("/fightImg/skill39.anu"))
                                                                                                                    {
                                                                                                                        // Same mapping as skill7.anu: sheet 0 reads
                                                                                                                        // skill1.png and every other sheet skill2.png.
                                                                                                                        if(sheet == 0)
                                                                                                                            return ResourceLoader.loadImage("/fightImg/skill1.png");
                                                                                                                        else
                                                                                                                            return ResourceLoader.loadImage("/fightImg/skill2.png");
                                                                                                                    } else
                                                                                                                        if(path.equals("/fightImg/skill41.anu"))
                                                                                                                        {
                                                                                                                            // Only sheet 0 is listed and reads skill7.png; any
                                                                                                                            // other sheet falls through to
                                                                                                                            // /fightImg/skill41.png.
                                                                                                                            if(sheet == 0)
                                                                                                                                return ResourceLoader.loadImage("/fightImg/skill7.png");
                                                                                                                        } else
                                                                                                                            if(path.equals("/fightImg/skill42.anu"))
                                                                                                                            {
                                                                                                                                // Same mapping as skill14.anu: sheet 0 reads
                                                                                                                                // skill5.png and every other sheet skill6.png.
                                                                                                                                if(sheet == 0)
                                                                                                                                    return ResourceLoader.loadImage("/fightImg/skill5.png");
                                                                                                                                else
                                                                                                                                    return ResourceLoader.loadImage("/fightImg/skill6.png");
                                                                                                                            } else
                                                                                                                                if(path.equals("/fightImg/skill43.anu"))
                                                                                                                                {
                                                                                                                                    // Sheet 0 reads skill3.png and any other sheet
                                                                                                                                    // skill4.png.
                                                                                                                                    if(sheet == 0)
                                                                                                                                        return ResourceLoader.loadImage("/fightImg/skill3.png");
                                                                                                                                    else
                                                                                                                                        return ResourceLoader.loadImage("/fightImg/skill4.png");
                                                                                                                                } else
                                                                                                                                    if(path.equals("/fightImg/skill44.anu"))
                                                                                                                                    {
                                                                                                                                        // Only sheet 0 is listed and reads skill9.png; any
                                                                                                                                        // other sheet falls through to
                                                                                                                                        // /fightImg/skill44.png.
                                                                                                                                        if(sheet == 0)
                                                                                                                                            return ResourceLoader.loadImage("/fightImg/skill9.png");
                                                                                                                                    } else
                                                                                                                                        if(path.equals("/fightImg/attack5.anu"))
                                                                                                                                        {
                                                                                                                                            // Every sheet reads attack3.png.
                                                                                                                                            return ResourceLoader.loadImage("/fightImg/attack3.png");
                                                                                                                                        } else
                                                                                                                                            if(path.equals("/fightImg/attack6.anu"))
                                                                                                                                            {
                                                                                                                                                // Every sheet reads attack2.png. The dead.anu branch
                                                                                                                                                // that follows returns deadImage for every sheet.
                                                                                                                                                return ResourceLoader.loadImage("/fightImg/attack2.png");
                                                                                                                                            } else
                                                                                                                                                if(path.equals("/fightImg/dead.anu"))
                                                                                                                                                    return GameAssets.deadImage;
                                                                                                                                                else
                                                                                                                                                    if(path.equals("/fightNpc/enemy1.anu"))
                                                                                                                                                    {
                                                                                                                                                        // Enemies 1 to 5 share one layout. Sheet 0 is the
                                                                                                                                                        // enemy's own file, sheet 1 the shared shadow, and
                                                                                                                                                        // every other sheet a light file: light1 for enemies
                                                                                                                                                        // 1 to 3 and light2 for 4 and 5. The last case is a
                                                                                                                                                        // plain else, so no sheet of these five reaches the
                                                                                                                                                        // default.
                                                                                                                                                        if(sheet == 0)
                                                                                                                                                            return ResourceLoader.loadImage("/fightNpc/enemy1.png");
                                                                                                                                                        else
                                                                                                                                                            if(sheet == 1)
                                                                                                                                                                return GameAssets.shadowImage;
                                                                                                                                                            else
                                                                                                                                                                return ResourceLoader.loadImage("/fightNpc/light1.png");
                                                                                                                                                    } else
                                                                                                                                                        if(path.equals("/fightNpc/enemy2.anu"))
                                                                                                                                                        {
                                                                                                                                                            // Same layout as enemy1.anu, reading enemy2.png for
                                                                                                                                                            // sheet 0 and light1.png from sheet 2 up.
                                                                                                                                                            if(sheet == 0)
                                                                                                                                                                return ResourceLoader.loadImage("/fightNpc/enemy2.png");
                                                                                                                                                            else
                                                                                                                                                                if(sheet == 1)
                                                                                                                                                                    return GameAssets.shadowImage;
                                                                                                                                                                else
                                                                                                                                                                    return ResourceLoader.loadImage("/fightNpc/light1.png");
                                                                                                                                                        } else
                                                                                                                                                            if(path.equals("/fightNpc/enemy3.anu"))
                                                                                                                                                            {
                                                                                                                                                                // Same layout as enemy1.anu, reading enemy3.png and
                                                                                                                                                                // light1.png.
                                                                                                                                                                if(sheet == 0)
                                                                                                                                                                    return ResourceLoader.loadImage("/fightNpc/enemy3.png");
                                                                                                                                                                else
                                                                                                                                                                    if(sheet == 1)
                                                                                                                                                                        return GameAssets.shadowImage;
                                                                                                                                                                    else
                                                                                                                                                                        return ResourceLoader.loadImage("/fightNpc/light1.png");
                                                                                                                                                            } else
                                                                                                                                                                if(path.equals("/fightNpc/enemy4.anu"))
                                                                                                                                                                {
                                                                                                                                                                    // Same layout as enemy1.anu but with light2.png for
                                                                                                                                                                    // every sheet other than 0 and 1.
                                                                                                                                                                    if(sheet == 0)
                                                                                                                                                                        return ResourceLoader.loadImage("/fightNpc/enemy4.png");
                                                                                                                                                                    else
                                                                                                                                                                        if(sheet == 1)
                                                                                                                                                                            return GameAssets.shadowImage;
                                                                                                                                                                        else
                                                                                                                                                                            return ResourceLoader.loadImage("/fightNpc/light2.png");
                                                                                                                                                                } else
                                                                                                                                                                    if(path.equals("/fightNpc/enemy5.anu"))
                                                                                                                                                                    {
                                                                                                                                                                        // Same layout as enemy4.anu, reading enemy5.png and
                                                                                                                                                                        // light2.png.
                                                                                                                                                                        if(sheet == 0)
                                                                                                                                                                            return ResourceLoader.loadImage("/fightNpc/enemy5.png");
                                                                                                                                                                        else
                                                                                                                                                                            if(sheet == 1)
                                                                                                                                                                                return GameAssets.shadowImage;
                                                                                                                                                                            else
                                                                                                                                                                                return ResourceLoader.loadImage("/fightNpc/light2.png");
                                                                                                                                                                    } else
                                                                                                                                                                        if(path.equals("/fightNpc/enemy6.anu"))
                                                                                                                                                                        {
                                                                                                                                                                            // Sheets 0 to 3 are listed, and sheet 3 reads
                                                                                                                                                                            // light4.png. Sheets above 3 or below 0 fall through
                                                                                                                                                                            // to the default, /fightNpc/enemy6.png, the same
                                                                                                                                                                            // file as sheet 0.
                                                                                                                                                                            if(sheet == 0)
                                                                                                                                                                                return ResourceLoader.loadImage("/fightNpc/enemy6.png");
                                                                                                                                                                            else
                                                                                                                                                                                if(sheet == 1)
                                                                                                                                                                                    return GameAssets.shadowImage;
                                                                                                                                                                                else
                                                                                            if(sheet == 2)
                                                                                                return ResourceLoader.loadImage("/fightNpc/light1.png");
                                                                            else
                                                                                if(sheet == 3)
                                                                                    return ResourceLoader.loadImage("/fightNpc/light4.png");
                                 } else
                           if(path.equals("/fightNpc/enemy7.anu"))
                           {
                               // Sheets 0 to 2 are listed; any other sheet falls through to
                               // /fightNpc/enemy7.png.
                               if(sheet == 0)
                                   return ResourceLoader.loadImage("/fightNpc/enemy7.png");
                               else
                                   if(sheet == 1)
                                       return GameAssets.shadowImage;
                                   else
                                       if(sheet == 2)
                                           return ResourceLoader.loadImage("/fightNpc/light1.png");
                           } else
                         if(path.equals("/fightNpc/enemy8.anu"))
                         {
                             // Sheet 2 reads light3.png here; sheets outside 0 to 2 fall through
                             // to /fightNpc/enemy8.png.
                             if(sheet == 0)
                                 return ResourceLoader.loadImage("/fightNpc/enemy8.png");
                             else
                                 if(sheet == 1)
                                     return GameAssets.shadowImage;
                                 else
                                     if(sheet == 2)
                                         return ResourceLoader.loadImage("/fightNpc/light3.png");
                         } else
                       if(path.equals("/fightNpc/enemy9.anu"))
                       {
                           // Sheet 2 reads light4.png, and every other sheet besides 0 and 1 reads
                           // light2.png. Because the last case is a plain else, no sheet of enemy9
                           // reaches the default.
                           if(sheet == 0)
                               return ResourceLoader.loadImage("/fightNpc/enemy9.png");
                           else
                 if(sheet == 1)
                     return GameAssets.shadowImage;
                 else
                     if(sheet == 2)
                         return ResourceLoader.loadImage("/fightNpc/light4.png");
                     else
                         return ResourceLoader.loadImage("/fightNpc/light2.png");
                       } else
                     if(path.equals("/fightNpc/enemy10.anu"))
                     {
                         // Sheets 0 to 2 are listed with light1.png at sheet 2; any other sheet
                         // falls through to /fightNpc/enemy10.png.
                         if(sheet == 0)
                             return ResourceLoader.loadImage("/fightNpc/enemy10.png");
                         else
                             if(sheet == 1)
                                 return GameAssets.shadowImage;
                             else
                                 if(sheet == 2)
                                     return ResourceLoader.loadImage("/fightNpc/light1.png");
                     } else
                   if(path.equals("/fightNpc/enemy11.anu"))
                   {
                       // Sheets 1 and 2 are the other way round from most enemies: sheet 2 is the
                       // shadow and sheet 1 reads light1.png. Other sheets fall through to
                       // /fightNpc/enemy11.png.
                       if(sheet == 0)
                           return ResourceLoader.loadImage("/fightNpc/enemy11.png");
                       else
                           if(sheet == 2)
                               return GameAssets.shadowImage;
                           else
                               if(sheet == 1)
                                   return ResourceLoader.loadImage("/fightNpc/light1.png");
                   } else
                 if(path.equals("/fightNpc/enemy12.anu"))
                 {
                     // Same order as enemy11 for sheets 1 and 2. The enemy's own image takes two
                     // files, enemy12-1.png at sheet 0 and enemy12-2.png at sheet 3. Sheets above
                     // 3 fall through to the default path, /fightNpc/enemy12.png, which is neither
                     // of those.
                     if(sheet == 0)
                         return ResourceLoader.loadImage("/fightNpc/enemy12-1.png");
                     else
                         if(sheet == 2)
                             return GameAssets.shadowImage;
                         else
                             if(sheet == 1)
                                 return ResourceLoader.loadImage("/fightNpc/light1.png");
                             else
                                 if(sheet == 3)
                                     return ResourceLoader.loadImage("/fightNpc/enemy12-2.png");
                 } else
               if(path.equals("/fightNpc/enemy13.anu"))
               {
                   // The shadow keeps sheet 1, but the second enemy image, enemy13-2.png, takes
                   // sheet 2 and the light moves to sheet 3. Sheets above 3 fall through to
                   // /fightNpc/enemy13.png.
                   if(sheet == 0)
                       return ResourceLoader.loadImage("/fightNpc/enemy13-1.png");
                   else
                       if(sheet == 1)
                           return GameAssets.shadowImage;
                       else
                           if(sheet == 2)
                               return ResourceLoader.loadImage("/fightNpc/enemy13-2.png");
                           else
                               if(sheet == 3)
                                   return ResourceLoader.loadImage("/fightNpc/light1.png");
               } else
             if(path.equals("/fightNpc/enemy14.anu"))
             {
                 // Sheets 0 to 2 are listed with light3.png at sheet 2; others fall through to
                 // /fightNpc/enemy14.png.
                 if(sheet == 0)
                     return ResourceLoader.loadImage("/fightNpc/enemy14.png");
                 else
                     if(sheet == 1)
                         return GameAssets.shadowImage;
                     else
                         if(sheet == 2)
                             return ResourceLoader.loadImage("/fightNpc/light3.png");
             } else
           if(path.equals("/fightNpc/enemy15.anu"))
           {
               // Sheet 2 reads light4.png and sheet 3 light2.png, the same pair as enemy9. Here,
               // though, sheets above 3 fall through to /fightNpc/enemy15.png.
               if(sheet == 0)
                   return ResourceLoader.loadImage("/fightNpc/enemy15.png");
               else
                   if(sheet == 1)
                       return GameAssets.shadowImage;
                   else
                       if(sheet == 2)
                           return ResourceLoader.loadImage("/fightNpc/light4.png");
                       else
                           if(sheet == 3)
                               return ResourceLoader.loadImage("/fightNpc/light2.png");
           } else
         if(path.equals("/fightNpc/enemy16.anu"))
         {
             // Sheets 3 and 4 borrow skill5.png and skill2.png from /fightImg/. Sheets above 4
             // fall through to /fightNpc/enemy16.png.
             if(sheet == 0)
                 return ResourceLoader.loadImage("/fightNpc/enemy16.png");
             else
                 if(sheet == 1)
                     return GameAssets.shadowImage;
                 else
                     if(sheet == 2)
                         return ResourceLoader.loadImage("/fightNpc/light2.png");
                     else
                         if(sheet == 3)
                             return ResourceLoader.loadImage("/fightImg/skill5.png");
                         else
                             if(sheet == 4)
                                 return ResourceLoader.loadImage("/fightImg/skill2.png");
         } else
       if(path.equals("/fightNpc/enemy17.anu"))
       {
           // Sheets 0 to 2 are listed with light3.png at sheet 2; others fall through to
           // /fightNpc/enemy17.png.
           if(sheet == 0)
               return ResourceLoader.loadImage("/fightNpc/enemy17.png");
           else
               if(sheet == 1)
                   return GameAssets.shadowImage;
               else
                   if(sheet == 2)
                       return ResourceLoader.loadImage("/fightNpc/light3.png");
       } else
     if(path.equals("/fightNpc/enemy18.anu"))
     {
         // Same as enemy17.anu with enemy18.png at sheet 0; others fall through to
         // /fightNpc/enemy18.png.
         if(sheet == 0)
             return ResourceLoader.loadImage("/fightNpc/enemy18.png");
         else
             if(sheet == 1)
                 return GameAssets.shadowImage;
             else
                 if(sheet == 2)
                     return ResourceLoader.loadImage("/fightNpc/light3.png");
     } else
   if(path.equals("/fightNpc/enemy20.anu"))
   {
       // Same layout as enemy17.anu. No branch matches /fightNpc/enemy19.anu, so that path, if
       // requested, goes straight to the default /fightNpc/enemy19.png.
       if(sheet == 0)
           return ResourceLoader.loadImage("/fightNpc/enemy20.png");
       else
           if(sheet == 1)
               return GameAssets.shadowImage;
           else
               if(sheet == 2)
                   return ResourceLoader.loadImage("/fightNpc/light3.png");
   } else
 if(path.equals("/fightImg/fire1.anu") || path.equals("/fightImg/fire2.anu"))
 {
     // Both fire animations return the shared fireImage for every sheet.
     return GameAssets.fireImage;
 } else
if(path.equals("/fightImg/UI.anu"))
{
    // Sheets 0 to 3 read UI1 to UI4, the sheet plus one. A sheet outside that range falls through
    // to /fightImg/UI.png.
    if(sheet == 0)
        return ResourceLoader.loadImage("/fightImg/UI1.png");
    if(sheet == 1)
        return ResourceLoader.loadImage("/fightImg/UI2.png");
    if(sheet == 2)
        return ResourceLoader.loadImage("/fightImg/UI3.png");
    if(sheet == 3)
        return ResourceLoader.loadImage("/fightImg/UI4.png");
} else if(path.equals("/ui/ui.anu"))
      {
       // Sheets 0 to 3 read ui.png, ui1.png, ui2.png and ui3.png. The final plain else sends every
       // other sheet, negatives included, to ui4.png, so no sheet here reaches the default.
       if(sheet == 0)
           return ResourceLoader.loadImage("/ui/ui.png");
       if(sheet == 1)
           return ResourceLoader.loadImage("/ui/ui1.png");
       if(sheet == 2)
           return ResourceLoader.loadImage("/ui/ui2.png");
       if(sheet == 3)
           return ResourceLoader.loadImage("/ui/ui3.png");
       else
           return ResourceLoader.loadImage("/ui/ui4.png");
      } else if (path.equals("/ui/s1.anu"))
             {
                 // Every sheet reads s3.png. In these /ui branches, the number in the .anu name is
                 // not the number of the .png it reads.
                 return ResourceLoader.loadImage("/ui/s3.png");
             } else if (path.equals("/ui/s2.anu"))
                    {
                     // Sheets 0 and 1 read s1.png and s2.png; any other sheet falls through to
                     // /ui/s2.png.
                     if(sheet == 0)
                         return ResourceLoader.loadImage("/ui/s1.png");
                     else if(sheet == 1)
                         return ResourceLoader.loadImage("/ui/s2.png");
                    } else if (path.equals("/ui/s3.anu"))
                           {
                            // s2.png serves as sheet 0 for s3, s4, s9 and s10. Here sheet 1 reads
                            // s9.png, and other sheets fall through to /ui/s3.png.
                            if(sheet == 0)
                                return ResourceLoader.loadImage("/ui/s2.png");
                            else if(sheet == 1)
                                return ResourceLoader.loadImage("/ui/s9.png");
                           } else if (path.equals("/ui/s4.anu"))
                                  {
                                   // Sheets 1 and 2 read s10.png and s11.png; others fall through
                                   // to /ui/s4.png.
                                   if(sheet == 0)
                                       return ResourceLoader.loadImage("/ui/s2.png");
                                   else if(sheet == 1)
                                       return ResourceLoader.loadImage("/ui/s10.png");
                                   else if(sheet == 2)
                                       return ResourceLoader.loadImage("/ui/s11.png");
                                  } else if (path.equals("/ui/s5.anu"))
                                         {
                                          // Every sheet reads s13.png.
                                          return ResourceLoader.loadImage("/ui/s13.png");
                                         } else if (path.equals("/ui/s6.anu"))
                                                {
                                                 // Sheets 0 and 1 repeat the s2.anu pair (s1.png,
                                                 // s2.png), and sheets 2 and 3 add the s10.png and
                                                 // s11.png that s4.anu uses. Other sheets fall
                                                 // through to /ui/s6.png.
                                                 if(sheet == 0)
                                                     return ResourceLoader.loadImage("/ui/s1.png");
                                                 else if(sheet == 1)
                                                     return ResourceLoader.loadImage("/ui/s2.png");
                                                 else if(sheet == 2)
                                                     return ResourceLoader.loadImage("/ui/s10.png");
                                                 else if(sheet == 3)
                                                     return ResourceLoader.loadImage("/ui/s11.png");
                                                } else if (path.equals("/ui/s7.anu"))
                                                       {
                                                        // Sheets 0 and 1 read s4.png and s5.png; others fall
                                                        // through to /ui/s7.png.
                                                        if (sheet == 0)
                                                            return ResourceLoader.loadImage("/ui/s4.png");
                                                        else if(sheet == 1)
                                                            return ResourceLoader.loadImage("/ui/s5.png");
                                                       } else if (path.equals("/ui/s8.anu"))
                                                              {
                                                               // Sheets 0 and 1 read s6.png and s7.png; others fall
                                                               // through to /ui/s8.png.
                                                               if(sheet == 0)
                                                                   return ResourceLoader.loadImage("/ui/s6.png");
                                                               else if(sheet == 1)
                                                                   return ResourceLoader.loadImage("/ui/s7.png");
                                                              } else if (path.equals("/ui/s9.anu"))
                                                                     {
                                                                      // Sheets 0 and 1 read s2.png and s8.png; others fall
                                                                      // through to /ui/s9.png.
                                                                      if(sheet == 0)
                                                                          return ResourceLoader.loadImage("/ui/s2.png");
                                                                      else if(sheet == 1)
                                                                          return ResourceLoader.loadImage("/ui/s8.png");
                                                                     } else if (path.equals("/ui/s10.anu"))
                                                                            {
                                                                             // Sheets 0 and 1 read s2.png and s12.png; others
                                                                             // fall through to /ui/s10.png.
                                                                             if(sheet == 0)
                                                                                 return ResourceLoader.loadImage("/ui/s2.png");
                                                                             else if(sheet == 1)
                                                                                 return ResourceLoader.loadImage("/ui/s12.png");
                                                                            }




    // Default for every path the chain does not match and for every matched path whose sheet has
    // no case. The last four characters, the ".anu" extension, are dropped, ".png" is appended and
    // sheet is ignored, so /npc/R5.anu becomes /npc/R5.png. A path shorter than four characters
    // makes substring throw StringIndexOutOfBoundsException.
    return ResourceLoader.loadImage(path.substring(0, path.length() - 4) + ".png");
}

    /**
     * Returns the category code of entry i in actorTypes. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte getActorType(int i) {
        return actorTypes[i];
    }

    /**
     * Returns the sprite id of entry i, paired by index with getActorType.
     */
    public short getActorSpriteId(int i) {
        // Passing getActorType(i) and getActorSpriteId(i) together to getSpriteData loads that
        // entry's sprite. Entry 2 gives type 1 and id 200, which loads /npc/enemy1.anu; entry 5
        // gives type 2 and id 100, which loads /npc/R1.anu.
        return actorSpriteIds[i];
    }

    // type 0 = player, 1 = enemy, 2 = NPC, 3 = map object; all but players are cached
    public SpriteData getSpriteData(int type, int id) {
    // Players are loaded fresh on every call, with id used directly in the file name: id 2 gives
    // /player/player2.anu, one of the paths loadImage handles specially. Nothing is stored, so
    // clearCache does not affect them. A type other than 0 to 3 returns null without loading
    // anything.
    if (type == 0)
        return loadSprite("/player/player" + id + ".anu");
    // The folded id picks both the cache slot and the file, which is numbered one higher. Id 147
    // uses slot 47 and /npc/R48.anu. Id 121 uses /npc/R22.anu, which loadImage splits into
    // R22-1.png, R22-2.png and so on.
    if (type == 2) {
        // A slot counts as empty only while it is null, so if loadSprite returns null the next
        // call tries the load again. A negative id gives a negative remainder in Java and throws
        // ArrayIndexOutOfBoundsException.
        if (npcFrames[id % 100] == null)
            npcFrames[id % 100] = loadSprite("/npc/R" + (id % 100 + 1) + ".anu");
        // Every id that folds to the same slot gets the same cached object, so ids 147 and 47
        // return one shared SpriteData until clearCache runs.
        return npcFrames[id % 100];
    }
    // Enemy ids 200 to 202 use slots 0 to 2 and load /npc/enemy1.anu to /npc/enemy3.anu. These
    // come from the /npc/ folder, not from the /fightNpc/enemyN.anu paths that loadImage lists.
    if (type == 1) {
        // As with NPCs, a null result leaves the slot empty and the load is retried on the next
        // call for that id.
        if (enemyFrames[id % 200] == null)
            enemyFrames[id % 200] = loadSprite("/npc/enemy" + (id % 200 + 1) + ".anu");
        return enemyFrames[id % 200];
    }
    // Map objects use id as the slot without folding, and the file number is id + 1. Id 0 loads
    // /map/H1.anu, and ids 103 and 104 load H104.anu and H105.anu, the two paths loadImage sends
    // to the map background. Ids outside 0 to 113 throw ArrayIndexOutOfBoundsException.
    if (type == 3) {
        if (mapFrames[id] == null)
            mapFrames[id] = loadSprite("/map/H" + (id + 1) + ".anu");
        return mapFrames[id];
    } else
        return null;
}

    /**
     * Drops every cached NPC, enemy and map sprite, so the next getSpriteData call for each one
     * reloads it from its file. Only the arrays' references are cleared; a SpriteData a caller
     * still holds stays usable and stays in memory.
     */
    public void clearCache() {
    // Each loop runs to its array's own length, so resizing a cache array needs no change here.
    for (int j = 0; j < npcFrames.length; j++) {
      npcFrames[j] = null;
  }

    for (int j = 0; j < enemyFrames.length; j++) {
      enemyFrames[j] = null;
  }

    for (int j = 0; j < mapFrames.length; j++) {
      mapFrames[j] = null;
  }

    // Asks the VM to reclaim the sprites just released. System.gc is only a request, and nothing
    // here waits for it or checks what it freed.
    System.gc();
}

}
