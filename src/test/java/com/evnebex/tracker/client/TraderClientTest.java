package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The wandering-trader tracker as the player meets it: chat link, alert sound, HUD mark and arrow. */
class TraderClientTest {
    private static final Identifier SOUND = Identifier.fromNamespaceAndPath("moreswitchtracker", "trader_spawn");
    private final Minecraft minecraft = GameSession.start();
    private final LocalPlayer player = minecraft.player;
    private WanderingTrader trader;

    @BeforeEach
    void lookAhead() {
        Switches.set("wandering_trader_tracking", true);
        player.setYRot(0); // looking along +z
        player.setXRot(0);
    }

    @AfterEach
    void leave() {
        if (trader != null) {
            trader.discard();
        }
        Switches.set("wandering_trader_tracking", false);
        player.setYRot(0);
        player.setXRot(0);
        GameSession.ticks(1);
    }

    /** A trader spawned {@code ahead} blocks in front of the player, announced in chat, then listed to the client. */
    private void spawnAhead(double ahead) {
        ServerLevel level = minecraft.getSingleplayerServer().overworld();
        trader = EntityType.WANDERING_TRADER.create(level);
        trader.setPos(player.getX(), player.getY(), player.getZ() + ahead);
        trader.setDespawnDelay(24000);
        GameSession.clearChat();
        level.addFreshEntity(trader);
    }

    private static long chimes() {
        return GameSession.start().getSoundManager().getSoundEngine().played().stream().filter(SOUND::equals).count();
    }

    private static boolean drawn(GuiGraphicsExtractor frame, String regex) {
        return frame.strings().stream().anyMatch(s -> s.matches(regex));
    }

    /** Texts centred one line under the caption matching {@code regex}: where its countdown goes (other traders may be drawn too). */
    private static List<String> under(GuiGraphicsExtractor frame, String regex) {
        GuiGraphicsExtractor.Text caption = frame.texts().stream().filter(t -> t.text().matches(regex)).findFirst()
                .orElseThrow(() -> new AssertionError(frame.dump()));
        int center = caption.x() + caption.text().length() * 3;
        return frame.texts().stream().filter(t -> t.y() == caption.y() + 10 && Math.abs(t.x() + t.text().length() * 3 - center) <= 3)
                .map(GuiGraphicsExtractor.Text::text).toList();
    }

    @Test
    void aNewTraderChimesOnceAndItsChatLinkHighlightsItOnTheHud() {
        long before = chimes();
        spawnAhead(5);
        assertTrue(GameSession.chat().get(0).startsWith("A wandering trader appeared at ["), GameSession.chat()::toString);
        GameSession.ticks(41); // two lists: the first flags the trader as new, the second no longer
        assertEquals(before + 1, chimes());

        GuiGraphicsExtractor frame = minecraft.renderFrame();
        assertTrue(drawn(frame, "Leaves in 19:5\\d"), frame::dump);
        assertTrue(frame.strings().stream().noneMatch(s -> s.endsWith(" m")), frame::dump);

        assertTrue(minecraft.clickChatMessage(0)); // the coordinates in the announcement
        assertEquals("Wandering trader highlighted.", GameSession.chat().get(GameSession.chat().size() - 1));
        GameSession.ticks(1);
        frame = minecraft.renderFrame();
        List<String> countdown = under(frame, "5 m  9:59"); // distance and time left over the countdown
        assertTrue(String.join("|", countdown).matches("Leaves in 19:5\\d"), countdown::toString);

        player.setYRot(180); // turned around: the mark leaves the screen, an edge arrow shows the way
        frame = minecraft.renderFrame();
        assertTrue(drawn(frame, "5 m"), frame::dump);

        player.setYRot(0);
        trader.setPos(player.getX(), player.getY(), player.getZ() + 40); // beyond 30 blocks: no countdown
        frame = minecraft.renderFrame();
        assertEquals(List.of(), under(frame, "40 m  9:59"));

        assertEquals(List.of("That wandering trader is not tracked."),
                GameSession.type("/tracker trader 123e4567-e89b-12d3-a456-426614174000"));
        assertEquals(List.of("That wandering trader is not tracked."), GameSession.type("/tracker trader nonsense"));
    }

    @Test
    void soundCommandPlaysTheAlertAndSaysSo() {
        long before = chimes();
        assertEquals(List.of("Played the trader alert sound."), GameSession.type("/tracker sound"));
        assertEquals(before + 1, chimes());
    }

    @Test
    void aHighlightedTraderJustAheadWithTheViewDownGetsAMarkOrAnArrow() {
        spawnAhead(3);
        GameSession.ticks(21);
        assertEquals(List.of("Wandering trader highlighted."), GameSession.type("/tracker trader " + trader.getUUID()));
        player.setXRot(10); // looking a little down: the raised mark point is just above the view, the trader in it
        GuiGraphicsExtractor frame = minecraft.renderFrame();
        assertTrue(drawn(frame, "\\d+ m( .*)?"), frame::dump);
    }
}
