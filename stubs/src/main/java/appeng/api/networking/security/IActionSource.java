// Stand-in for Applied Energistics 2's IActionSource (not the real mod code): who asks for a storage action.
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    Optional<Player> player();

    static IActionSource ofPlayer(Player player) {
        return () -> Optional.of(player);
    }
}
