package com.lorbedex.simplegps.client;

import com.lorbedex.simplegps.GPSNetwork;
import com.lorbedex.simplegps.SimpleGPS;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * Client-only. Draws a 3D arrow in front of the camera pointing at the GPS target and beeps when
 * the view is off course. Ends guidance on arrival or on a dimension mismatch.
 */
@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = SimpleGPS.MOD_ID, value = net.minecraftforge.api.distmarker.Dist.CLIENT)
public class ArrowWorldRenderer {

    // Client-side cooldown for off-course beeps
    private static long lastOffCourseBeepTick = 0L;

    @SubscribeEvent
    public static void onRenderWorld(RenderLevelStageEvent event) {
        // The event fires for several stages, so drawing is limited to one stage per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (!ClientGPSState.active || ClientGPSState.target == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Check for dimension mismatch
        String currentDimId = mc.f_91073_.m_46472_().m_135782_().toString();
        // A null target dimension skips this check. State is cleared first so later frames return
        // early, and the server is told to stop.
        if (ClientGPSState.targetDimensionId != null && !ClientGPSState.targetDimensionId.equals(currentDimId)) {
            // Different dimension -> cancel GPS, notify the player and inform server to stop
            ClientGPSState.clear();
            mc.f_91074_.m_5661_(net.minecraft.network.chat.Component.m_237113_("GPS cancelled: destination is in a different world."), false);
            mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_12498_, 0.6f, 0.9f);
            GPSNetwork.CHANNEL.sendToServer(new GPSNetwork.ServerboundStopGpsPacket());
            return;
        }

        PoseStack pose = event.getPoseStack();
        Vec3 camPos = event.getCamera().m_90583_();
        float pt = event.getPartialTick();

        // Calculate distance to target
        Vec3 targetPos = Vec3.m_82512_(ClientGPSState.target);
        // Measured from the camera, while the HUD measures from the player position, so the two
        // distances can differ slightly.
        Vec3 diff = targetPos.m_82546_(camPos);
        double distance = diff.m_82553_();
        
        // Check if player is close enough (within 3.5 blocks)
        if (distance < 3.5D) {
            // Clear GPS state
            ClientGPSState.clear();
            
            // Play arrival sound
            mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_11738_, 0.8f, 1.0f);
            
            // Show arrival message
            mc.f_91074_.m_5661_(net.minecraft.network.chat.Component.m_237113_("You have reached your destination!"), false);
            
            // Notify server to clear GPS state
            GPSNetwork.CHANNEL.sendToServer(new GPSNetwork.ServerboundStopGpsPacket());
            return;
        }
        
        // diff is at least 3.5 long here, so normalising it is well defined.
        Vec3 dirToTarget = diff.m_82541_();

        // Get player's view direction
        Vec3 viewDir = mc.f_91074_.m_20252_(pt).m_82541_();
        
        // Position arrow in front of player
        double forwardOffset = 2.5D;
        Vec3 arrowPos = camPos.m_82549_(viewDir.m_82490_(forwardOffset));

        // Calculate angle between view direction and target direction
        double dot = dirToTarget.m_82526_(viewDir);
        // Rounding can push the dot product just outside [-1, 1], where acos returns NaN.
        dot = Mth.m_14008_(dot, -1.0, 1.0);
        float angleDeg = (float) Math.toDegrees(Math.acos(dot));
        
        // Hide the arrow if player is close to looking at target (within 25 degrees)
        float hideThreshold = 25.0f;
        // Below 25 degrees, both the arrow and the beeps are skipped.
        boolean shouldHideArrow = angleDeg < hideThreshold;
        
        if (shouldHideArrow) {
            return; // Don't render the arrow when player is looking toward the target
        }

        // Play occasional off-course beeps when looking away from target
        if (mc.f_91073_ != null) {
            long gameTime = mc.f_91073_.m_46467_();
            
            // Calculate beep interval based on angle
            // Small angle (nearly pointing at target) -> infrequent beeps
            // Large angle (pointing away from target) -> frequent beeps 
            
            float t = angleDeg / 180.0f;
            int minInterval = 2;   // ticks between beeps at 180 degrees (very frequent)
            int maxInterval = 40;  // ticks between beeps at 0 degrees (infrequent)
            // Linear from 40 ticks at 0 degrees to 2 at 180. For example, 90 degrees gives t = 0.5
            // and 40 - 0.5 * 38 = 21 ticks. The smallest angle that reaches here, 25 degrees,
            // gives 34.
            int interval = (int) (maxInterval - t * (maxInterval - minInterval));
            
            if (gameTime - lastOffCourseBeepTick >= interval) {
                // Make sound coming from player's position
                float volume = 0.08f; // quiet
                float pitch = 1.0f;
                mc.f_91074_.m_5496_(
                        net.minecraft.sounds.SoundEvents.f_12216_.m_203334_(),
                        volume, pitch
                );
                lastOffCourseBeepTick = gameTime;
            }
        }

        // Render arrow at calculated position
        pose.m_85836_();
        // The pose is camera-relative, so this offset equals viewDir * 2.5.
        pose.m_85837_(arrowPos.f_82479_ - camPos.f_82479_, 
                      arrowPos.f_82480_ - camPos.f_82480_, 
                      arrowPos.f_82481_ - camPos.f_82481_);
        
        // Calculate yaw (horizontal rotation) to face target
        float yawToTarget = (float)(Math.atan2(dirToTarget.f_82479_, dirToTarget.f_82481_) * (180.0 / Math.PI));
        
        // Calculate pitch (vertical rotation) - exaggerated tilt toward the target
        float pitchToTarget = getPitchToTarget(dirToTarget);
        
        // Apply transformations: first yaw, then pitch
        pose.m_252781_(Axis.f_252436_.m_252977_(yawToTarget));
        // Order matters: yaw first, so the pitch tilts about the already-turned X axis.
        pose.m_252781_(Axis.f_252529_.m_252977_(pitchToTarget));
        
        // Scale the arrow for better visibility
        pose.m_85841_(0.4f, 0.4f, 0.4f);
        // At scale 0.4, the full arrow (0.95 long) spans 0.38 blocks.
        renderArrow3D(pose);
        // Must pair with the push above. Every early return happens before the push.
        pose.m_85849_();
    }

    // Calculate pitch angle to target with max pitches to keep arrow always in view
    private static float getPitchToTarget(Vec3 dirToTarget) {
        double horizLen = Math.sqrt(dirToTarget.f_82479_ * dirToTarget.f_82479_ + dirToTarget.f_82481_ * dirToTarget.f_82481_);
        float basePitch = (float)(Math.atan2(-dirToTarget.f_82480_, horizLen) * (180.0 / Math.PI));
        float exaggeration = 1.5f;
        float maxPitch = 85.0f;
        float pitchToTarget = basePitch * exaggeration;
        pitchToTarget = Mth.m_14036_(pitchToTarget, -maxPitch, maxPitch);
        if (horizLen < 0.5D) {
            pitchToTarget = dirToTarget.f_82480_ > 0.0 ? -maxPitch : maxPitch;
        }

        return pitchToTarget;
    }

    // Builds a 3D arrow from basic primitive shapes
    private static void renderArrow3D(PoseStack pose) {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.disableCull();

        Matrix4f m = pose.m_85850_().m_252922_();

        // Everything is batched as QUADS, so triangles go in as quads with a repeated vertex (see
        // addTri).
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Arrow dimensions
        float w = 0.14f;
        // The shaft is a 2w by 2h box from z = 0 to len. The head is a pyramid with a 2tipW square
        // base at z = len and its apex at len + tipLen = 0.95.
        float h = 0.14f;
        float len = 0.65f;
        float tipLen = 0.30f;
        float tipW = 0.24f;
        float tipH = 0.24f;

        // Colors
        int brR = 30, brG = 255, brB = 120;  // bright
        int mdR = 0, mdG = 180, mdB = 60;  // medium
        int dkR = 0, dkG = 60, dkB = 20;  // dark
        int alpha = 255;

        // shaft
        // front cap at the end of the shaft
        addQuad(buf, m,
                -tipW, -tipH, len,
                tipW, -tipH, len,
                tipW,  tipH, len,
                -tipW,  tipH, len,
                brR, brG, brB, alpha);

        // back face 
        addQuad(buf, m,
                -w, -h, 0.0f,
                -w,  h, 0.0f,
                w,  h, 0.0f,
                w, -h, 0.0f,
                dkR, dkG, dkB, alpha);

        // top face
        addQuad(buf, m,
                -w,  h,  0.0f,
                w,  h,  0.0f,
                w,  h,  len,
                -w,  h,  len,
                brR, brG, brB, alpha);

        // bottom face
        addQuad(buf, m,
                -w, -h,  0.0f,
                -w, -h,  len,
                w, -h,  len,
                w, -h,  0.0f,
                dkR, dkG, dkB, alpha);

        // left face
        addQuad(buf, m,
                -w, -h, 0.0f,
                -w,  h, 0.0f,
                -w,  h, len,
                -w, -h, len,
                mdR, mdG, mdB, alpha);

        // right face
        addQuad(buf, m,
                w, -h, 0.0f,
                w, -h, len,
                w,  h, len,
                w,  h, 0.0f,
                mdR, mdG, mdB, alpha);

        // Arrow head pyramid
        float apexZ = len + tipLen;

        // Base of pyramid (dark)
        addQuad(buf, m,
                -tipW, -tipH, len,
                tipW, -tipH, len,
                tipW, tipH, len,
                -tipW, tipH, len,
                dkR, dkG, dkB, alpha);

        // Four triangular faces of pyramid
        addTri(buf, m, 0f, 0f, apexZ, -tipW, -tipH, len, tipW, -tipH, len, brR, brG, brB, alpha); // bottom
        addTri(buf, m, 0f, 0f, apexZ, tipW, -tipH, len, tipW, tipH, len, brR, brG, brB, alpha); // right
        addTri(buf, m, 0f, 0f, apexZ, tipW, tipH, len, -tipW, tipH, len, brR, brG, brB, alpha); // top
        addTri(buf, m, 0f, 0f, apexZ, -tipW, tipH, len, -tipW, -tipH, len, brR, brG, brB, alpha); // left

        // Submits everything added since begin, so it must follow the last addQuad or addTri.
        Tesselator.m_85913_().m_85914_();
        // Culling and depth go back on for the rest of the frame.
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

    // helper to add a quad (4 corners)
    private static void addQuad(BufferBuilder buf, Matrix4f m,
                               float x1, float y1, float z1,
                               float x2, float y2, float z2,
                               float x3, float y3, float z3,
                               float x4, float y4, float z4,
                               int r, int g, int b, int a) {
        // Corners must be passed in order around the quad. All four share one colour, and
        // positions are transformed by m.
        buf.m_252986_(m, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();
    }

    // helper to add a triangle (3 corners, duplicates last for quad equivalence)
    private static void addTri(BufferBuilder buf, Matrix4f m,
                              float ax, float ay, float az,
                              float bx, float by, float bz,
                              float cx, float cy, float cz,
                              int r, int g, int b, int a) {
        // Repeating the third corner makes a degenerate quad that renders as the triangle a-b-c.
        buf.m_252986_(m, ax, ay, az).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, bx, by, bz).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, cx, cy, cz).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(m, cx, cy, cz).m_6122_(r, g, b, a).m_5752_();
    }
}
