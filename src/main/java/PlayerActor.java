public class PlayerActor extends Fighter
{

    public PlayerActor(int index)
    {
        // There are three skill slots. Each array is allocated before loadHeroData fills it.
        level = 1;
        skillIds = new byte[3];
        this.skillLevels = new byte[3];
        this.dropTable = new int[3];
        DataLoader.loadHeroData(this, index);

        // Loaded skill ids are 1-based, with 0 meaning an empty slot. Each filled slot is shifted
        // to 0-based and adds one to skillCount.
        for (int i = 0; i < skillLevels.length; i++)
            if (skillIds[i] > 0)
            {
                skillLevels[i]--;
                skillIds[i]--;
                skillCount++;
            }

        this.clampStats();
    }

    public void clampStats()
    {
        attack = ImageUtil.percentOf(attack, 20);
        defense = ImageUtil.percentOf(defense, 20);
        magic = ImageUtil.percentOf(magic, 20);
        dodgeRate = ImageUtil.percentOf(dodgeRate, 20);
        critRate = ImageUtil.percentOf(critRate, 20);
        hitRate = ImageUtil.percentOf(hitRate, 20);
        maxHp = ImageUtil.percentOf(maxHp, 20);
        maxMp = ImageUtil.percentOf(maxMp, 20);
        // hp and mp are set to their maximums, so every call fully restores them.
        hp = maxHp;
        mp = maxMp;
    }
}
