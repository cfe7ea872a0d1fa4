package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.ChatScreenAccess;

import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.TabCompleter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Makes the chat screen a {@link ChatScreenAccess}: its input box and its tab completer, both private. */
@Mixin(GuiChat.class)
public interface ChatScreenAccessor extends ChatScreenAccess {

    @Override
    @Accessor("inputField")
    GuiTextField controlflex$input();

    @Override
    @Accessor("tabCompleter")
    TabCompleter controlflex$tabCompleter();
}
