// Stand-in for Minecraft 1.20.1 (host): a screen showing a container (e.g. the inventory).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen extends Screen {
    protected AbstractContainerScreen(Component title) { super(title); }
}
