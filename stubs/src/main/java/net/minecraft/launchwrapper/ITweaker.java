package net.minecraft.launchwrapper;

import java.io.File;
import java.util.List;

/**
 * Stand-in for LaunchWrapper's tweaker contract: a class named by {@code --tweakClass} that
 * {@link Launch} constructs, hands the launch arguments and the class loader, and asks for the
 * class whose {@code main} starts the game.
 */
public interface ITweaker {

    void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile);

    void injectIntoClassLoader(LaunchClassLoader classLoader);

    /** The class whose {@code main} the launch ends in (asked of the first tweaker only). */
    String getLaunchTarget();

    /** Arguments this tweaker adds to the game's {@code main}. */
    String[] getLaunchArguments();
}
