/*
 * Stores and resolves per-player reward settings and last-online times in a data store, by default
 * a YAML file named data.yml. Each reward value is resolved in three steps: the player's own node
 * under users, then the node of the player's group as reported by the permissions helper, then the
 * defaults node, ending at a hard-coded constant. Node paths are joined from the root, a section,
 * a player or group name where needed, and a key. Instances come only from the createDataHandler
 * factories, and callers call save after changing values.
 */
package net.ralrazo.LoginPerks.util;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import net.ralrazo.LoginPerks.LoginPerks;
import net.ralrazo.dataaccess.DataAccess;
import net.ralrazo.dataaccess.DataAccessType;
import net.ralrazo.dataaccess.hooks.MySQLDataAccess;
import net.ralrazo.dataaccess.hooks.YamlDataAccess;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class DataHandler {
    public static final String DEFAULT_FILE_NAME = "data.yml";

    /**
     * Top-level section of every node path; defaults, users and groups sit below it.
     */
    public static final String CONFIG_ROOT = "loginperks";
    public static final String CONFIG_DEFAULT = "defaults";
    public static final String CONFIG_USERS = "users";
    public static final String CONFIG_GROUPS = "groups";

    public static final String CONFIG_MATERIAL_ID = "material_id";
    public static final String CONFIG_MATERIAL_AMT = "material_amt";
    public static final String CONFIG_MATERIAL_DATA = "material_data";
    public static final String CONFIG_MONEY_AMT = "money_amt";
    public static final String CONFIG_EXPERIENCE_AMT = "experience_amt";
    public static final String CONFIG_LAST_ONLINE = "last_online";

    /**
     * Last-resort values passed to the defaults-node reads.
     */
    public static final int DEFAULT_MATERIAL_ID = 1; //stone
    public static final int DEFAULT_MATERIAL_AMT = 64; //a stack!
    public static final int DEFAULT_MATERIAL_DATA = 0; //plain item
    public static final int DEFAULT_MONEY_AMT = 50; //$50
    public static final int DEFAULT_EXPERIENCE_AMT = 10; //10 EXP points!
    /**
     * Epoch zero, so a player never recorded looks last seen in 1970 and qualifies for perks.
     */
    public static final int DEFAULT_LAST_ONLINE = 0; //never been if it's the 1970's

    /**
     * Backend chosen in handleInit; every read and write goes through it.
     */
    private DataAccess data;

    private String fileName;
    private String databaseName;
    private String host;
    private String userName;
    private String password;
    private Integer port;

    private LoginPerks caller;

    /**
     * Private; construction goes through createDataHandler, and this form opens DEFAULT_FILE_NAME.
     */
    private DataHandler(LoginPerks caller) {
        handleInit(caller, DataAccessType.FILE, DEFAULT_FILE_NAME, null, null, null, null);
    }

    private DataHandler(LoginPerks caller, String fileName) {
        handleInit(caller, DataAccessType.FILE,fileName, null, null, null, null);
    }

    /**
     * For FILE, databaseName is taken as the file name and the store is saved at once, which
     * writes the file. For MYSQL the connection fields are kept and the store is opened from them.
     * The save result is returned; any other type leaves data unset.
     */
    private boolean handleInit(LoginPerks caller, DataAccessType type, String databaseName, String host, String userName, String password, Integer port) {
        boolean result = false;
        this.caller = caller;
        switch(type) {
            case FILE:
                this.fileName = databaseName;
                this.data = YamlDataAccess.openDataAccess(this.caller, this.fileName);
                result = data.saveData(); //attempt to immediately save the file
                break;
            case MYSQL:
                this.databaseName = databaseName;
                this.host = host;
                this.userName = userName;
                this.password = password;
                this.port = port;

                this.data = MySQLDataAccess.openDataAccess(caller, this.host, this.userName, this.password, this.databaseName, this.port);
                result = data.saveData();
                break;
            default:
                break;
        }
        return result;
    }

    public Calendar getLastOnline(Player player) {
        Calendar 			result 		= null;

        if (player != null) {
            // The stored value is epoch milliseconds, turned into a GMT Calendar so it compares
            // directly with the current GMT time.
            long                        value = data.getLong(getPlayerLastOnlineNode(player), DEFAULT_LAST_ONLINE);

            result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            result.setTimeInMillis(value);
        }

        return result;
    }

    public boolean setLastOnline(Player player) {
        // Records the current GMT moment as the player's last-online time.
        Calendar 					newTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        return setLastOnline(player, newTime);
    }

    public boolean setLastOnline(Player player, Calendar newTime) {
        boolean						result = false;

        if (player != null && newTime != null) {
            // Stored as epoch milliseconds, the form getLastOnline reads back.
            data.set(getPlayerLastOnlineNode(player), newTime.getTimeInMillis());
            result = true;
        }

        return result;
    }

    public int getMoneyAmount(Player player) {
        int						result = 0;

        if (player != null) {
            result = data.getInt(getPlayerMoneyAmountNode(player));
            // Zero counts as unset, so a stored 0 at user or group level falls through to the next
            // level. Example: no user value, group value 0, defaults 50 gives 50.
            if (result == 0) { result = data.getInt(getGroupMoneyAmountNode(getPlayerGroup(player))); }
            if (result == 0) { result = data.getInt(getDefaultMoneyAmountNode(), DEFAULT_MONEY_AMT); }
       }

        return result;
    }

    public Material getMaterialID(Player player) {
        Material                                result = null;

        // Same user, group and defaults chain as getMoneyAmount, yielding a numeric material id.
        int 				configResult = data.getInt(getPlayerMaterialIDNode(player));
        if (configResult == 0) { configResult = data.getInt(getGroupMaterialIDNode(getPlayerGroup(player))); }
        if (configResult == 0) { configResult = data.getInt(getDefaultMaterialIDNode(), DEFAULT_MATERIAL_ID); }

        // Bukkit's numeric-id lookup turns the resolved id into a Material.
        result = Material.getMaterial(configResult);

        return result;
    }

    public int getMaterialAmount(Player player) {
        int						configResult = data.getInt(getPlayerMaterialAmountNode(player));
        if (configResult == 0) { configResult = data.getInt(getGroupMaterialAmountNode(getPlayerGroup(player))); }
        // Defaults to a full stack of 64 when no level sets a non-zero amount.
        if (configResult == 0) { configResult = data.getInt(getDefaultMaterialAmountNode(), DEFAULT_MATERIAL_AMT); }

        return configResult;
    }

    public Byte getMaterialData(Player player) {
        int						configResult = data.getInt(getPlayerMaterialDataNode(player));
        if (configResult == 0) { configResult = data.getInt(getGroupMaterialDataNode(getPlayerGroup(player))); }
        if (configResult == 0) { configResult = data.getInt(getDefaultMaterialDataNode(), DEFAULT_MATERIAL_DATA); }

        // The cast keeps only the low eight bits, so 300 becomes 44; the returned Byte is never
        // null.
        return Byte.valueOf((byte) configResult);
    }

    public int getExperienceAmount(Player player) {
        int							result = 0;

        if (player != null) {
            result = data.getInt(getPlayerExperienceAmountNode(player));
            if (result == 0) { result = data.getInt(getGroupExperienceAmountNode(getPlayerGroup(player))); }
            // Same fallback chain; the constant fallback is 10 points.
            if (result == 0) { result = data.getInt(getDefaultExperienceAmountNode(), DEFAULT_EXPERIENCE_AMT); }
        }

        return result;
    }

    /**
     * Seeds only the material id, material amount, money and experience defaults, each only when
     * absent; material data and last-online are not seeded and rely on the constants passed at
     * read time.
     */
    public void setDefaultConfigOptions() {
        String node = getDefaultMaterialIDNode();

        caller.log(Level.FINE, "Checking node " + node);

        if (data.get(node) == null) {
            caller.log(Level.WARNING, "Setting default material ID");
            data.set(node, DEFAULT_MATERIAL_ID);
        }

        node = getDefaultMaterialAmountNode();
        caller.log(Level.FINE, "Checking node " + node);
        if (data.get(node)  == null) {
            caller.log(Level.WARNING, "Setting default material amount");
            data.set(node, DEFAULT_MATERIAL_AMT);
        }

        node = getDefaultMoneyAmountNode();
        caller.log(Level.FINE, "Checking node " + node);
        if (data.get(node) == null) {
            caller.log(Level.WARNING, "Setting default money amount");
            data.set(node, DEFAULT_MONEY_AMT);
        }

        node = getDefaultExperienceAmountNode();
        caller.log(Level.FINE, "Checking node " + node);
        if (data.get(node) == null) {
            caller.log(Level.WARNING, "Setting default experience amount");
            data.set(node, DEFAULT_EXPERIENCE_AMT);
        }
    }

    //User configuration nodes for player
    public static String getPlayerMoneyAmountNode(Player player) {
        // Returns null for a null player; otherwise the path root, users, player name, key, the
        // pattern shared by every player node method below.
        String                          result = null;

        if (player != null) {
            // Keyed by the name from getName, so per-user settings are looked up by that name.
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_USERS, player.getName(), DataHandler.CONFIG_MONEY_AMT};
            result = Util.join(nodes);

        }

        return result;
    }

    public static String getPlayerMaterialIDNode(Player player) {
        String                          result = null;

        if (player != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_USERS, player.getName(), DataHandler.CONFIG_MATERIAL_ID};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getPlayerMaterialAmountNode(Player player) {
        String                          result = null;

        if (player != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_USERS, player.getName(), DataHandler.CONFIG_MATERIAL_AMT};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getPlayerMaterialDataNode(Player player) {
        String                          result = null;

        if (player != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_USERS, player.getName(), DataHandler.CONFIG_MATERIAL_DATA};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getPlayerExperienceAmountNode(Player player) {
        String                          result = null;

        if (player != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_USERS, player.getName(), DataHandler.CONFIG_EXPERIENCE_AMT};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getPlayerLastOnlineNode(Player player) {
        String                          result = null;

        if (player != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_USERS, player.getName(), DataHandler.CONFIG_LAST_ONLINE};
            result = Util.join(nodes);
        }

        return result;
    }

    //group configuration node methods for given group...

    public static String getGroupMoneyAmountNode(String group) {
        String							result = null;

        // A player with no group yields null here instead of a path.
        if (group != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_GROUPS, group, DataHandler.CONFIG_MONEY_AMT};
            result = Util.join(nodes);
        }

        return result;
    }

    private String getPlayerGroup(Player player) {
        String							result = null;

        // The group comes from the plugin's permissions helper, which onEnable creates before this
        // handler.
        if (player != null) { result = caller.getPermissions().getPlayerGroup(player); }

        return result;
    }

    public boolean save() {
        // Returns the store's own save result; the join listener calls this after setLastOnline.
        return data.saveData();
    }

    public static String getGroupMaterialIDNode(String group) {
        String							result = null;

        if (group != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_GROUPS, group, DataHandler.CONFIG_MATERIAL_ID};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getGroupMaterialAmountNode(String group) {
        String							result = null;

        if (group != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_GROUPS, group, DataHandler.CONFIG_MATERIAL_AMT};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getGroupMaterialDataNode(String group) {
        String							result = null;

        if (group != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_GROUPS, group, DataHandler.CONFIG_MATERIAL_DATA};
            result = Util.join(nodes);
        }

        return result;
    }

    public static String getGroupExperienceAmountNode(String group) {
        String							result = null;

        if (group != null) {
            String[] nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_GROUPS, group, DataHandler.CONFIG_EXPERIENCE_AMT};
            result = Util.join(nodes);
        }

        return result;
    }

    //default configurations...

    public static String getDefaultMoneyAmountNode() {
        // Default paths have no name segment: root, defaults, key.
        String[]                            nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_DEFAULT, DataHandler.CONFIG_MONEY_AMT};
        return Util.join(nodes);
    }

    public static String getDefaultMaterialAmountNode() {
        String[]							nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_DEFAULT, DataHandler.CONFIG_MATERIAL_AMT};
        return Util.join(nodes);
    }

    public static String getDefaultMaterialDataNode() {
        String[]							nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_DEFAULT, DataHandler.CONFIG_MATERIAL_DATA};
        return Util.join(nodes);
    }

    public static String getDefaultMaterialIDNode() {
        String[]                        nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_DEFAULT, DataHandler.CONFIG_MATERIAL_ID};
        return Util.join(nodes);
    }

    public static String getDefaultExperienceAmountNode() {
        String[]                             nodes = new String[] {DataHandler.CONFIG_ROOT, DataHandler.CONFIG_DEFAULT, DataHandler.CONFIG_EXPERIENCE_AMT};
        return Util.join(nodes);
    }

    public static DataHandler createDataHandler(LoginPerks caller) {
        return createDataHandler(caller, DataAccessType.FILE, null, null, null, null, null);
    }

    public static DataHandler createDataHandler(LoginPerks caller, String fileName) {
        return createDataHandler(caller, DataAccessType.FILE, fileName, null, null, null, null);
    }

    public static DataHandler createDataHandler(LoginPerks caller, DataAccessType type, String databaseName, String host, String userName, String password, Integer port) {
        DataHandler                         result = null;

        // Only a FILE type with a non-null name gets a custom file; every other call, including
        // the one-argument factory's null name, opens data.yml.
        result = (type == DataAccessType.FILE && databaseName != null) ? new DataHandler(caller, databaseName) : new DataHandler(caller);

        return result;
    }
}
