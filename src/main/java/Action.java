/**
 * Applies an item effect, loaded by id through DataLoader.loadRoleInfo, to up to three party
 * fighters and reports what each slot received. applyEffect scales the hp and mp bonuses with
 * ImageUtil.percentOf(bonus, 15), then either treats one chosen slot according to kind or restores
 * every living fighter among the first three.
 */
public class Action extends Unit
{
    public int hpBonus;
    public int mpBonus;
    public int count;
    public byte scope;
    /** goodsdata.bin holds no attack or magic raise, so these stay 0. */
    public int attackBonus;
    public int magicBonus;

    public Action(int id)
    {
        DataLoader.loadRoleInfo((byte) id, this); // 讀取
    }

    /**
     * Returns an array indexed like the party, with 0 for every slot that got nothing; in
     * single-target scope charIdx must be 0 to 2, since it also indexes the three-entry result.
     */
    public int[] applyEffect(Fighter[] arr, int charIdx)
    {
        int[] result = new int[3];
        int i = ImageUtil.percentOf(hpBonus, 15);
        int j = ImageUtil.percentOf(this.mpBonus, 15);
        // A single-target effect depends on kind: 0 and 2 restore hp, 1 and 3 restore mana, 5
        // resets state, and 6 revives the slot before healing. Other values do
        // nothing.
        if (scope == 0)
        {
            switch (kind)
            {
                case 0:
                    arr[charIdx].heal(i);
                    result[charIdx] = i;
                    break;
                case 1:
                    arr[charIdx].addMana(j);
                    result[charIdx] = j;
                    break;
                case 2:
                    arr[charIdx].heal(i);
                    result[charIdx] = i;
                    break;
                case 3:
                    arr[charIdx].addMana(j);
                    result[charIdx] = j;
                    break;
                case 5:
                    arr[charIdx].resetState();
                    break;
                case 6:
                    arr[charIdx].revive(GameCanvas.battleScreen.playerSprites[charIdx]);
                    arr[charIdx].heal(i);
                    result[charIdx] = i;
                    break;
                default:
                    break;
            }
        }
        else
            for (int charIter = 0; charIter < 3; charIter++)
            {
                // Slots past the end of arr and dead fighters are skipped and keep 0.
                if ((charIter >= arr.length) || arr[charIter].dead)
                {
                    continue;
                }
                // A positive scaled hp amount makes the group effect heal only; otherwise mana is
                // added, even when that amount is 0.
                if (i > 0)
                {
                    arr[charIter].heal(i);
                    result[charIter] = i;
                }
                else
                {
                    arr[charIter].addMana(j);
                    result[charIter] = j;
                }
            }
        return result;
    }
}
