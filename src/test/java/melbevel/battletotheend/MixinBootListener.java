package melbevel.battletotheend;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.MixinBoot;

// Boots Mixin (client side, as the start does) before JUnit loads any test class, so target classes load mixed.
// Tests call standin.Main.loadMod(true) to run the entrypoints.
public class MixinBootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // The true argument selects the client side; booting after a target class has loaded would
        // leave that class without its mixins.
        MixinBoot.boot(true);
    }
}
