public class Action extends Unit
{
    public int strength;
    public int agility;
    public int duration;
    public byte multiTarget;

    public Action(int id)
    {
        DataLoader.loadRoleInfo((byte) id, this); // 讀取
    }

    /**
     * Returns the amount given to each of the three party slots, with 0 for slots that were
     * skipped. charIdx must be below 3 and below arr.length.
     */
    public int[] applyEffect(Fighter[] arr, int charIdx)
    {
        int[] result = new int[3];
        int i = ImageUtil.clamp(strength, 15);
        int j = ImageUtil.clamp(this.agility, 15);
        // A single-target effect depends on rarity: 0 and 2 restore hp, 1 and 3 restore mana, 5
        // resets state, and 6 applies the menu flag for that slot before healing. Other values do
        // nothing.
        if (multiTarget == 0)
        {
            switch (rarity)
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
                    arr[charIdx].getStat(GameCanvas.menuScreen.flags[charIdx]);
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
                if ((charIter >= arr.length) || arr[charIter].dead)
                {
                    continue;
                }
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
