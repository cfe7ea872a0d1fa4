package net.minecraft.launchwrapper;

/**
 * Stand-in for LaunchWrapper's class transformer: {@link LaunchClassLoader} passes every class it
 * defines through each registered transformer, in registration order.
 */
public interface IClassTransformer {

    /**
     * @param basicClass the class bytes so far, or {@code null} when no source holds the class
     *                   (a transformer may then generate it)
     * @return the bytes to pass on
     */
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
