/*
 * Tests the LoginPerks plugin on a StandInServer whose plugins folder is a per-test temporary
 * directory: YAML is written to LoginPerks/ before enable(), joins are fired, and inventory,
 * experience, balance, messages, data.yml on disk and lines from the "Minecraft" logger are
 * checked. vip() puts alice in group vip, so values under loginperks.groups.vip apply; amounts are
 * looked up for the player, then the group, then the defaults, and a 0 counts as unset. Whether a
 * join pays out depends on last_online and the perday, checkunits and checkvalue settings.
 */
package net.ralrazo.LoginPerks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import net.ralrazo.LoginPerks.util.DataHandler;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInEconomy;
import standin.StandInPermission;
import standin.StandInServer;

class LoginPerksTest {
    @TempDir
    File                    plugins;
    StandInServer           server;
    final List<String>      log     = new ArrayList<>();
    final Handler           handler = new Handler() {
        public void publish(LogRecord record) { log.add(record.getMessage()); }
        public void flush() { }
        public void close() { }
    };

    @BeforeEach
    void setUp() {
        Logger.getLogger("Minecraft").addHandler(handler);
        server = new StandInServer(plugins);
    }

    @AfterEach
    void tearDown() {
        // The logger is shared by name across the JVM, so a handler left attached would keep
        // collecting later tests' records.
        Logger.getLogger("Minecraft").removeHandler(handler);
    }

    /**
     * Must run before enable(), since the plugin reads its files when enabled.
     */
    void write(String fileName, String yaml) throws Exception {
        File file = new File(plugins, "LoginPerks/" + fileName);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
    }

    YamlConfiguration read(String fileName) {
        return YamlConfiguration.loadConfiguration(new File(plugins, "LoginPerks/" + fileName));
    }

    LoginPerks enable() throws Exception {
        return (LoginPerks) server.load(getClass().getClassLoader());
    }

    /**
     * Besides the loginperks.-prefixed nodes, sets vip as alice's primary group in the permission
     * service, which is what lets group values in data.yml apply.
     */
    Player vip(String... nodes) {
        Player player = server.player("alice");
        for (String node : nodes) { player.addPermission("loginperks." + node); }
        server.getPermission().setGroup("alice", "vip");
        return player;
    }

    /**
     * Shifts the current instant back, e.g. minutesAgo(2) is now minus 120000 ms; GMT only fixes
     * how the calendar's fields read, not the instant.
     */
    Calendar minutesAgo(long minutes) {
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        time.setTimeInMillis(time.getTimeInMillis() - minutes * 60000);
        return time;
    }

    @Test
    void enableWritesMissingDefaultsKeepsValuesAndDisableLogs() throws Exception {
        write("config.yml", "loginperks:\n  perday: false\n");
        write("data.yml", "loginperks:\n  defaults:\n    money_amt: 7\n");
        enable();
        server.stop();

        YamlConfiguration config = read("config.yml");
        assertEquals("days", config.getString("loginperks.checkunits"));
        assertEquals(1, config.getInt("loginperks.checkvalue"));
        // The fallback is true, so false can only come from the kept file value.
        assertFalse(config.getBoolean("loginperks.perday", true));
        assertTrue(config.isBoolean("loginperks.debug"));
        // %f is a placeholder for the perk's text, which the other tests show as 64 DIAMOND or
        // 200.00.
        assertEquals("You got %f for logging in!", config.getString("loginperks.messages.item"));
        assertEquals("You got %f for logging in!", config.getString("loginperks.messages.money"));
        assertEquals("You got %f experience points for logging in!", config.getString("loginperks.messages.exp"));
        YamlConfiguration data = read("data.yml");
        assertEquals(1, data.getInt("loginperks.defaults.material_id"));
        assertEquals(64, data.getInt("loginperks.defaults.material_amt"));
        // 7 was already in data.yml and is kept, while the other defaults are added.
        assertEquals(7, data.getInt("loginperks.defaults.money_amt"));
        assertEquals(10, data.getInt("loginperks.defaults.experience_amt"));
        assertTrue(log.contains("[LoginPerks] version 2.0 enabled!"));
        assertTrue(log.contains("[LoginPerks] version 2.0 disabled"));
    }

    @Test
    void itemPerkGivesGroupMaterialWithConfiguredMessage() throws Exception {
        write("config.yml", "loginperks:\n  messages:\n    item: Here are %f, enjoy\n");
        // Only the group's material_id is set: 264 is DIAMOND, and the amount falls back to the
        // default 64.
        write("data.yml", "loginperks:\n  groups:\n    vip:\n      material_id: 264\n");
        enable();
        Player alice = server.join(vip("getsItem").getName());

        assertEquals("[64 DIAMOND:0]", alice.getInventory().getContents().toString());
        assertEquals(List.of("Here are 64 DIAMOND, enjoy"), alice.getMessages());
    }

    @Test
    void moneyPerkDepositsGroupAmount() throws Exception {
        write("data.yml", "loginperks:\n  groups:\n    vip:\n      money_amt: 200\n");
        enable();
        server.join(vip("getsMoney").getName());

        // Group money_amt 200 overrides the default 50; the message uses the economy's two-decimal
        // format.
        assertEquals(200.0, server.getEconomy().getBalance("alice"));
        assertEquals(List.of("You got 200.00 for logging in!"), server.player("alice").getMessages());
    }

    @Test
    void experiencePerkGivesDefaultAmount() throws Exception {
        enable();
        Player alice = server.join(vip("getsExp").getName());

        // No experience_amt anywhere, so the default 10 written on enable is given.
        assertEquals(10, alice.getTotalExperience());
        assertEquals(List.of("You got 10 experience points for logging in!"), alice.getMessages());
    }

    @Test
    void perksAreGivenOncePerDayAndLastOnlineIsSaved() throws Exception {
        enable();
        Player alice = server.join(vip("getsExp").getName());
        server.join("alice");

        assertEquals(10, alice.getTotalExperience());
        assertTrue(read("data.yml").getLong("loginperks.users.alice.last_online") > 0);
        assertTrue(log.contains("[LoginPerks] Does NOT qualify to get perks!"));
    }

    @Test
    void paymentMethodIsLoggedOnPluginEnable() throws Exception {
        enable();

        // The economy found at enable is logged by its getName, here StandInEconomy.
        assertTrue(log.contains("[LoginPerks] Payment method StandInEconomy found."));
    }

    @Test
    void amountsComeFromPlayerThenGroupThenDefaultAndZeroFallsThrough() throws Exception {
        // Trace: material_id is alice's 4 (COBBLESTONE); her material_amt 0 falls through to the
        // group's 32; material_data exists only in the group, 2; the group's money_amt 0 falls
        // through to the default 50.
        write("data.yml", "loginperks:\n"
                + "  users:\n    alice:\n      material_id: 4\n      material_amt: 0\n"
                + "  groups:\n    vip:\n      material_id: 264\n      material_amt: 32\n      material_data: 2\n      money_amt: 0\n");
        enable();
        server.join(vip("getsItem", "getsMoney").getName());

        assertEquals("[32 COBBLESTONE:2]", server.player("alice").getInventory().getContents().toString());
        assertEquals(50.0, server.getEconomy().getBalance("alice"));
    }

    @Test
    void perDayCountsCalendarDaysWhileIntervalCountsFromLastOnline() throws Exception {
        LoginPerks plugin = enable();
        Player alice = vip("getsExp");
        Calendar startOfToday = minutesAgo(0);
        // Flooring to a multiple of 86400000 ms gives midnight GMT today, so last_online is
        // earlier today and, with perday true, the join counts as the same day and pays nothing.
        startOfToday.setTimeInMillis(startOfToday.getTimeInMillis() / 86400000 * 86400000);
        plugin.getData().setLastOnline(alice, startOfToday);
        server.join("alice");
        assertEquals(0, alice.getTotalExperience());

        // Changed in memory after enable, so the test relies on the plugin reading these settings
        // at each join. With perday off and a 1-minute interval, last online now pays nothing, 2
        // minutes ago pays the 10 experience.
        plugin.getConfig().set("loginperks.perday", false);
        plugin.getConfig().set("loginperks.checkunits", "minutes");
        plugin.getConfig().set("loginperks.checkvalue", 1);
        plugin.getData().setLastOnline(alice, minutesAgo(0));
        server.join("alice");
        assertEquals(0, alice.getTotalExperience());
        plugin.getData().setLastOnline(alice, minutesAgo(2));
        server.join("alice");
        assertEquals(10, alice.getTotalExperience());
    }

    @Test
    void playerWithoutPerkNodeKeepsNoLastOnline() throws Exception {
        enable();
        // bob has no loginperks node, so the join must not record last_online for him.
        server.join("bob");

        assertFalse(read("data.yml").contains("loginperks.users.bob.last_online"));
    }

    @Test
    void withoutEconomyOtherPerksAreGivenAndWithoutPermissionsNoneAndNoError() throws Exception {
        // First server has a permission service but no economy: item and experience perks still
        // come, in that order, money is skipped, a notice that no economy is present is logged,
        // and last_online is saved.
        Server noEconomy = new Server();
        noEconomy.getServicesManager().register(Permission.class, new StandInPermission());
        JavaPluginLoader.enablePlugin(noEconomy, getClass().getClassLoader(), plugins);
        Player alice = new Player("alice");
        for (String node : List.of("getsItem", "getsMoney", "getsExp")) { alice.addPermission("loginperks." + node); }
        noEconomy.getPluginManager().callEvent(new PlayerJoinEvent(alice));

        assertEquals("[64 STONE:0]", alice.getInventory().getContents().toString());
        assertEquals(List.of("You got 64 STONE for logging in!", "You got 10 experience points for logging in!"), alice.getMessages());
        assertTrue(read("data.yml").getLong("loginperks.users.alice.last_online") > 0);
        assertTrue(log.contains("[LoginPerks] no economy plugin is present! Unable to handle economy events!"));

        // Second server has an economy but no permission service: bob gets nothing, and the test
        // takes the absence of any log line starting Could not pass to mean the join handler
        // raised no error.
        Server noPermissions = new Server();
        noPermissions.getServicesManager().register(Economy.class, new StandInEconomy());
        JavaPluginLoader.enablePlugin(noPermissions, getClass().getClassLoader(), new File(plugins, "other"));
        Player bob = new Player("bob");
        bob.addPermission("loginperks.getsItem");
        noPermissions.getPluginManager().callEvent(new PlayerJoinEvent(bob));

        assertTrue(bob.getInventory().getContents().isEmpty());
        assertFalse(log.stream().anyMatch(line -> line.startsWith("Could not pass")));
    }

    @Test
    void dataHandlerOpensTheNamedDataFile() throws Exception {
        // The named file is created on opening, before anything is set in it.
        DataHandler.createDataHandler(enable(), "custom.yml");

        assertTrue(new File(plugins, "LoginPerks/custom.yml").exists());
    }
}
