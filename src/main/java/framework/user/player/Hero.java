/*
 * Adds player input handling to AttRole. Move and fire calls pass through only when the base
 * class's canMove or canAttack allows. Keys 1, 3, 7 and 9 read a magic id from a quick slot, spend
 * mp, start a cooldown and switch to a skill state. Key 0 switches to CATCH. The star and pound
 * keys use up a quick-slot item to restore hp and mp. All resource, slot and cooldown data lives
 * in the HeroPreperty this hero owns, reached through getHeroPreperty.
 */
package framework.user.player;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.user.item.EquipItem;

public class Hero extends AttRole {

    /**
     * Created fresh with each Hero, so level, hp, mp, slots and magic start at HeroPreperty's
     * constructor defaults.
     */
    private HeroPreperty heroPreperty = new HeroPreperty();

    public Hero(int id, Role role, Entity entity, PMap pmap) {
        super(id, role, entity, pmap);
        this.type = 1;
    }

    @Override
    public boolean canBreak() {
        return (state != DIE && state != BIG_ATTACT1 && state != BIG_ATTACT2
                && state != BIG_ATTACT3 && state != ATTACT1 && state != CLAMP
                && state != MAGIC && state != MAGICING);
    }


    @Override
    public void moveUp(PMap pmap, boolean toazm) {
        // Each move override only guards: when canMove is false the step is dropped without any
        // effect, otherwise the base move runs unchanged.
        if (!canMove()) {
            return;
        }
        super.moveUp(pmap, toazm);
    }

    @Override
    public void moveDown(PMap pmap, boolean toazm) {
        if (!canMove()) {
            return;
        }
        super.moveDown(pmap, toazm);
    }

    @Override
    public void moveLeft(PMap pmap, boolean toazm) {
        if (!canMove()) {
            return;
        }
        super.moveLeft(pmap, toazm);
    }

    @Override
    public void moveRight(PMap pmap, boolean toazm) {
        if (!canMove()) {
            return;
        }
        super.moveRight(pmap, toazm);
    }

    @Override
    public boolean firePressed(PMap pmap) {
        // If the base class handles the press, no attack is started and false is returned, so true
        // means only that an attack began here.
        if (super.firePressed(pmap)) {
            return false;
        }
        if (canAttack()) {
            attack();
            return true;
        }
        return false;
    }

    /**
     * Shared handler for the four skill keys. It needs canAttack and no add-on state, and it does
     * nothing when the key's slot is empty (-1) or the bound magic is still cooling down.
     */
    private boolean setKeyState(int keyNum) {
        if (canAttack() && playerAddState == NOTHING) {
            int index = getHeroPreperty().getPlayerQuickItemItem(keyNum);
            if (index != -1 && !getHeroPreperty().getPlayerMagic(index).isCding()) {
                // quick slot holds a magic id; cast it if enough mp is left
                switch (index) {
                    // Ids 0 to 2 select BIG_ATTACT1 to 3 and id 3 selects MAGIC; any other id
                    // falls through to false. Example: with 30 mp and a spend of 20, mp drops to
                    // 10, the state changes and the cooldown starts. With 10 mp nothing changes,
                    // but true is still returned.
                    case 0:
                        if (getHeroPreperty().getNowMp() >= getHeroPreperty().getPlayerMagic(index).getMagicMpSpend()) {
                            getHeroPreperty().setNowMp(getHeroPreperty().getNowMp()
                                    - getHeroPreperty().getPlayerMagic(index).getMagicMpSpend());
                            setState(BIG_ATTACT1);
                            getHeroPreperty().getPlayerMagic(index).setCd();
                        }
                        return true;
                    case 1:
                        if (getHeroPreperty().getNowMp() >= getHeroPreperty().getPlayerMagic(index).getMagicMpSpend()) {
                            getHeroPreperty().setNowMp(getHeroPreperty().getNowMp()
                                    - getHeroPreperty().getPlayerMagic(index).getMagicMpSpend());
                            setState(BIG_ATTACT2);
                            getHeroPreperty().getPlayerMagic(index).setCd();
                        }
                        return true;
                    case 2:
                        if (getHeroPreperty().getNowMp() >= getHeroPreperty().getPlayerMagic(index).getMagicMpSpend()) {
                            getHeroPreperty().setNowMp(getHeroPreperty().getNowMp()
                                    - getHeroPreperty().getPlayerMagic(index).getMagicMpSpend());
                            setState(BIG_ATTACT3);
                            getHeroPreperty().getPlayerMagic(index).setCd();
                        }
                        return true;
                    case 3:
                        if (getHeroPreperty().getNowMp() >= getHeroPreperty().getPlayerMagic(index).getMagicMpSpend()) {
                            getHeroPreperty().setNowMp(getHeroPreperty().getNowMp()
                                    - getHeroPreperty().getPlayerMagic(index).getMagicMpSpend());
                            setState(MAGIC);
                            getHeroPreperty().getPlayerMagic(index).setCd();
                        }
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    public boolean keyNum1Pressed() {
        return setKeyState(HeroPreperty.PLAYER_KEY_NUM_1);
    }

    public boolean keyNum3Pressed() {
        return setKeyState(HeroPreperty.PLAYER_KEY_NUM_3);
    }

    public boolean keyNum7Pressed() {
        return setKeyState(HeroPreperty.PLAYER_KEY_NUM_7);
    }

    public boolean keyNum9Pressed() {
        return setKeyState(HeroPreperty.PLAYER_KEY_NUM_9);
    }

    public boolean keyNum0Pressed() {
        // Uses the same readiness check as the skill keys, but costs no mp and starts no cooldown.
        if (canAttack() && playerAddState == NOTHING) {
            setState(CATCH);
            return true;
        }
        return false;
    }

    /**
     * Star key, using the item bound to PLAYER_KEY_STAR. Each early return leaves everything
     * untouched: an empty slot, a running hp cooldown, none left in stock, or hp already at the
     * total.
     */
    public boolean keyNumSPressed() {
        int index = getHeroPreperty().getPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_STAR);
        if (index == -1) {
            return false;
        }
        if (getHeroPreperty().getPlayerHpCd().isCding()) {
            return false;
        }
        if (Global.itemList[index].getValue() <= 0) {
            return false;
        }
        if (getHeroPreperty().getNowHp() >= getHeroPreperty().getTotalHp()) {
            return false;
        }
        // Both the item's hp and sp are added; setNowHp and setNowMp cap at the totals, so 90 of
        // 100 hp plus a 50 hp item gives 100.
        getHeroPreperty().setNowHp(getHeroPreperty().getNowHp() + EquipItem.datas[index].hp);
        getHeroPreperty().setNowMp(getHeroPreperty().getNowMp() + EquipItem.datas[index].sp);
        Global.itemList[index].sub(1);
        // When the last one is used, the slot is cleared instead of starting the cooldown, so the
        // next press returns at the -1 check.
        if (Global.itemList[index].getValue() <= 0) {
            getHeroPreperty().setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_STAR, -1);
        } else {
            getHeroPreperty().getPlayerHpCd().setCd();
        }

        return true;
    }

    /**
     * Pound key, mirroring the star key but using the sp cooldown. It is refused when mp, rather
     * than hp, is already full, and it still adds the item's hp as well.
     */
    public boolean keyNumPPressed() {
        int index = getHeroPreperty().getPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_POUND);
        if (index == -1) {
            return false;
        }
        if (getHeroPreperty().getPlayerSpCd().isCding()) {
            return false;
        }
        if (Global.itemList[index].getValue() <= 0) {
            return false;
        }
        if (getHeroPreperty().getNowMp() >= getHeroPreperty().getTotalMp()) {
            return false;
        }
        getHeroPreperty().setNowHp(getHeroPreperty().getNowHp() + EquipItem.datas[index].hp);
        getHeroPreperty().setNowMp(getHeroPreperty().getNowMp() + EquipItem.datas[index].sp);
        Global.itemList[index].sub(1);
        if (Global.itemList[index].getValue() <= 0) {
            getHeroPreperty().setPlayerQuickItemItem(HeroPreperty.PLAYER_KEY_POUND, -1);
        } else {
            getHeroPreperty().getPlayerSpCd().setCd();
        }
        return true;
    }


    /**
     * Returns to NORMAL with no add-on state, speed 8 and both catch links cleared; hp, mp and
     * cooldowns are left as they are.
     */
    public void resetState() {
        state = NORMAL;
        playerAddState = NOTHING;
        setSpeed(8);
        catchRole = null;
        beCatchRole = null;
    }

    public HeroPreperty getHeroPreperty() {
        return heroPreperty;
    }


}
