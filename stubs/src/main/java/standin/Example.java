// The example (not part of the mod, and not Minecraft): on the stand-in host it plays the host's and one player's
// part — a command, right-clicks with the Team Stick, a hurt, some ticks — and prints what the player was told and
// what each mob carries (its persistent NBT, glow and scoreboard team); then it opens the team screen with the
// command and saves what the client shows to target/team-screen.png.
package standin;

import com.example.teammanagement.TeamManagementMod;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.PlayerTeam;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        StandInHost host = new StandInHost(TeamManagementMod.class);
        ServerPlayer alex = host.addPlayer("Alex", true);
        host.connectClient(alex);
        List<Mob> mobs = List.of(
                host.spawn(new Mob(host.overworld(), "Zombie"), 4, 0, 2),
                host.spawn(new Mob(host.overworld(), "Skeleton"), 6, 0, -3),
                host.spawn(new Mob(host.overworld(), "Husk"), -5, 0, 4),
                host.spawn(new Mob(host.overworld(), "Spider"), 10, 0, 10));

        System.out.println("> /teammanagement stick 1 Red");
        host.runCommand(alex, "/teammanagement stick 1 Red");
        for (Mob mob : mobs.subList(0, 3)) {
            System.out.println("> right-click " + mob.m_7755_().getString() + " with the stick");
            alex.interactOn(mob, InteractionHand.MAIN_HAND);
        }

        Mob zombie = mobs.get(0);
        for (Mob victim : List.of(mobs.get(1), mobs.get(3))) {
            float before = victim.m_21223_();
            victim.hurt(new DamageSource(zombie, zombie), 4.0F);
            System.out.printf("Zombie hits %s: health %.1f -> %.1f%n", victim.m_7755_().getString(), before, victim.m_21223_());
        }

        host.tick(5);
        System.out.println("After 5 ticks with the stick in hand:");
        for (Mob mob : mobs) {
            CompoundTag tag = mob.getPersistentData();
            PlayerTeam sb = host.overworld().m_6188_().m_83500_(mob.m_20149_());
            System.out.printf("  %-8s team=%s role=%s glowing=%s scoreboard=%s%n", mob.m_7755_().getString(),
                    tag.m_128441_("tm_team_id") ? tag.m_128461_("tm_team_name") + " (#" + tag.m_128451_("tm_team_id") + ")" : "-",
                    tag.m_128441_("tm_role") ? tag.m_128461_("tm_role") : "-",
                    mob.hasEffect(MobEffects.f_19619_), sb == null ? "-" : sb.m_5758_() + " " + sb.getColor());
        }

        System.out.println("> /teammanagement gui");
        host.runCommand(alex, "/teammanagement gui");
        File png = new File("target/team-screen.png");
        png.getParentFile().mkdirs();
        ImageIO.write(Minecraft.m_91087_().render(0, 0).getImage(), "png", png);
        System.out.println("The team screen is saved in " + png);
    }
}
