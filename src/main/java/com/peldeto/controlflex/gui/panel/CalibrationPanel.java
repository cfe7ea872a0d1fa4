/*
 * Settings panel that shows and edits dead zones for both sticks and both triggers. Each control
 * gets a slider, a live view of the controller's current input and an auto-calibrate button. The
 * four float fields are the panel's working copy: onActivated and a finished calibration pull them
 * from the poller's DeadzoneConfig, and slider clicks or drags push them back through
 * applyDeadzones. render lays out two columns each frame and records the slider rows that the
 * mouse handlers hit-test. A started calibration advances in tick, one controller sample per call,
 * until DeadzoneConfig's sample limit.
 */
package com.peldeto.controlflex.gui.panel;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.gui.SettingsScreen;
import com.peldeto.controlflex.gui.util.GuiHelper;
import com.peldeto.controlflex.input.ControllerState;
import com.peldeto.controlflex.input.DeadzoneConfig;
import com.peldeto.controlflex.input.InputPoller;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class CalibrationPanel extends AbstractPanel {
    /**
     * Defaults used only until onActivated finds a DeadzoneConfig. Each stick is edited as one
     * value that applyDeadzones writes to both X and Y.
     */
    private float leftStickDeadzone = 0.2f;
    private float rightStickDeadzone = 0.2f;
    private float leftTriggerDeadzone = 0.1f;
    private float rightTriggerDeadzone = 0.1f;
    /**
     * The control being auto-calibrated, or NONE when idle; startCalibration keeps at most one
     * target running.
     */
    private DeadzoneConfig.CalibTarget activeCalibTarget = DeadzoneConfig.CalibTarget.NONE;
    /**
     * Counts samples taken in tick for the current target and drives the progress percentage shown
     * in render.
     */
    private int calibrationSamples = 0;
    /**
     * Slider row positions from the last render, in screen coordinates already shifted by the
     * scroll offset; -1 until render has run.
     */
    private int sliderLeftStickY = -1;
    private int sliderRightStickY = -1;
    private int sliderLeftTriggerY = -1;
    private int sliderRightTriggerY = -1;
    /**
     * Column geometry recomputed by every render and reused by handleSliderClick.
     */
    private int col1X;
    private int col2X;
    private int colW;
    private int sliderW;

    public CalibrationPanel(SettingsScreen parent) {
        super(parent);
    }

    @Override
    public void onActivated() {
        InputPoller poller = ControlFlex.getInputPoller();
        if (poller != null && poller.getDeadzoneConfig() != null) {
            DeadzoneConfig dc = poller.getDeadzoneConfig();
            // Only the X stick dead zones are read back; since applyDeadzones writes one value to
            // both axes, a differing Y value is not shown.
            leftStickDeadzone = dc.getLeftStickDeadzoneX();
            rightStickDeadzone = dc.getRightStickDeadzoneX();
            leftTriggerDeadzone = dc.getLeftTriggerDeadzone();
            rightTriggerDeadzone = dc.getRightTriggerDeadzone();
        }
        // Resets only the local calibration progress; DeadzoneConfig itself is not touched here.
        activeCalibTarget = DeadzoneConfig.CalibTarget.NONE;
        calibrationSamples = 0;
        resetScroll();
    }

    private static final int SLIDER_H = 12;
    private static final int LINE_H = 24;
    private static final int VIZ_SIZE = 64;
    private static final int TRIGGER_VIZ_W = 80;
    private static final int TRIGGER_VIZ_H = 14;
    private static final int BTN_W = 100;
    private static final int BTN_H = 18;
    private static final int BTN_TOP_GAP = 7;
    private static final int MARGIN = 10;
    private static final float MAX_DEADZONE = 0.5f;

    @Override
    public void render(class_332 g, int mouseX, int mouseY) {
        // Rows are laid out shifted by the scroll offset, so handleSliderClick compares the
        // screen's mouse Y against them directly.
        int lineY = y + 5 - panelScrollY;
        // Example: with w = 300, colW is 120, the left column starts at x + 10 and the right at x
        // + 170, leaving a 10-pixel margin on each side.
        colW = (int)(w * 0.4f);
        col1X = x + MARGIN;
        col2X = x + w - MARGIN - colW;
        sliderW = colW;

        InputPoller poller = ControlFlex.getInputPoller();
        ControllerState state = poller != null ? poller.getControllerState() : null;
        boolean hasState = state != null && state.isConnected;
        DeadzoneConfig dc = poller != null ? poller.getDeadzoneConfig() : null;

        // Cleared before drawing; the code below reassigns all four unconditionally, so they
        // always match this frame's layout.
        sliderLeftStickY = -1;
        sliderRightStickY = -1;
        sliderLeftTriggerY = -1;
        sliderRightTriggerY = -1;

        // Stick section title
        g.method_25303(class_310.method_1551().field_1772,
                class_1074.method_4662("controlflex.calibration.stick_title"), col1X, lineY, 0xFFFFFF55);
        lineY += LINE_H - 6;

        // Left stick deadzone
        int stickSectionStartY = lineY;
        g.method_25303(class_310.method_1551().field_1772,
                class_1074.method_4662("controlflex.calibration.left_stick",
                        String.format("%.2f", leftStickDeadzone)),
                col1X, lineY, 0xFFCCCCCC);
        lineY += LINE_H - 10; // 14
        sliderLeftStickY = lineY;
        GuiHelper.drawSlider(g, col1X, lineY, sliderW, leftStickDeadzone, 0f, MAX_DEADZONE);
        lineY += 16;
        // Without a connected controller, the view shows the stick at rest in the centre.
        float lsx = hasState ? state.leftStickX : 0f;
        float lsy = hasState ? state.leftStickY : 0f;
        GuiHelper.drawStickViz(g, col1X, lineY, VIZ_SIZE, leftStickDeadzone, lsx, lsy);
        // Rows from the label: 14 to the slider, 16 to the view, then 64 + 7 to the button. The
        // button therefore sits 101 pixels below stickSectionStartY and the column ends 127 below
        // it.
        lineY += VIZ_SIZE + BTN_TOP_GAP;

        // Left stick calibrate button
        boolean leftStickCalibrating = activeCalibTarget == DeadzoneConfig.CalibTarget.LEFT_STICK;
        // The button is rebuilt on every render, so its label follows activeCalibTarget. Pressing
        // it calls startCalibration, which toggles this target.
        parent.addRightPanelWidget(class_4185.method_46430(
                class_2561.method_43471(leftStickCalibrating
                        ? "controlflex.calibration.calibrating"
                        : "controlflex.calibration.auto_calibrate"),
                b -> startCalibration(DeadzoneConfig.CalibTarget.LEFT_STICK))
                .method_46434(col1X, lineY, BTN_W, BTN_H).method_46431());
        if (leftStickCalibrating) {
            // Falls back to 60 samples when no DeadzoneConfig exists, and multiplying by 100L does
            // the product in long. Example: 30 of 60 samples gives 30 * 100 / 60 = 50 percent.
            int maxS = dc != null ? dc.getMaxSamplesForTarget() : 60;
            int pct = (int)(calibrationSamples * 100L / maxS);
            g.method_25303(class_310.method_1551().field_1772,
                    class_1074.method_4662("controlflex.calibration.calibrate_hint", pct),
                    col1X + BTN_W + 4, lineY + 4, 0xFFFFFF55);
        }
        int leftStickEndY = lineY + BTN_H + 8;

        // Right stick deadzone
        int rightLineY = stickSectionStartY;
        g.method_25303(class_310.method_1551().field_1772,
                class_1074.method_4662("controlflex.calibration.right_stick",
                        String.format("%.2f", rightStickDeadzone)),
                col2X, rightLineY, 0xFFCCCCCC);
        rightLineY += LINE_H - 10; // 14
        sliderRightStickY = rightLineY;
        GuiHelper.drawSlider(g, col2X, rightLineY, sliderW, rightStickDeadzone, 0f, MAX_DEADZONE);
        rightLineY += 16;
        float rsx = hasState ? state.rightStickX : 0f;
        float rsy = hasState ? state.rightStickY : 0f;
        GuiHelper.drawStickViz(g, col2X, rightLineY, VIZ_SIZE, rightStickDeadzone, rsx, rsy);
        rightLineY += VIZ_SIZE + BTN_TOP_GAP;

        // Right stick calibrate button
        boolean rightStickCalibrating = activeCalibTarget == DeadzoneConfig.CalibTarget.RIGHT_STICK;
        parent.addRightPanelWidget(class_4185.method_46430(
                class_2561.method_43471(rightStickCalibrating
                        ? "controlflex.calibration.calibrating"
                        : "controlflex.calibration.auto_calibrate"),
                b -> startCalibration(DeadzoneConfig.CalibTarget.RIGHT_STICK))
                .method_46434(col2X, rightLineY, BTN_W, BTN_H).method_46431());
        if (rightStickCalibrating) {
            int maxS = dc != null ? dc.getMaxSamplesForTarget() : 60;
            int pct = (int)(calibrationSamples * 100L / maxS);
            g.method_25303(class_310.method_1551().field_1772,
                    class_1074.method_4662("controlflex.calibration.calibrate_hint", pct),
                    col2X + BTN_W + 4, rightLineY + 4, 0xFFFFFF55);
        }
        int rightStickEndY = rightLineY + BTN_H + 8;

        // Use the taller column for the trigger section
        lineY = Math.max(leftStickEndY, rightStickEndY) + (LINE_H - 4);

        // Trigger section title
        g.method_25303(class_310.method_1551().field_1772,
                class_1074.method_4662("controlflex.calibration.trigger_title"), col1X, lineY, 0xFFFFFF55);
        lineY += LINE_H - 6;

        // Left trigger deadzone
        int trigSectionStartY = lineY;
        g.method_25303(class_310.method_1551().field_1772,
                class_1074.method_4662("controlflex.calibration.left_trigger",
                        String.format("%.2f", leftTriggerDeadzone)),
                col1X, lineY, 0xFFCCCCCC);
        lineY += LINE_H - 10; // 14
        sliderLeftTriggerY = lineY;
        GuiHelper.drawSlider(g, col1X, lineY, sliderW, leftTriggerDeadzone, 0f, MAX_DEADZONE);
        lineY += 16;
        float ltVal = hasState ? state.leftTrigger : 0f;
        // The trigger view is a bar as wide as the slider, not the square view used for sticks.
        GuiHelper.drawTriggerViz(g, col1X, lineY, sliderW, TRIGGER_VIZ_H, leftTriggerDeadzone, ltVal);
        // Trigger rows are shorter: 14 + 16 + 14 + 7 puts the button 51 pixels below the label.
        lineY += TRIGGER_VIZ_H + BTN_TOP_GAP;

        // Left trigger calibrate button
        boolean leftTrigCalibrating = activeCalibTarget == DeadzoneConfig.CalibTarget.LEFT_TRIGGER;
        parent.addRightPanelWidget(class_4185.method_46430(
                class_2561.method_43471(leftTrigCalibrating
                        ? "controlflex.calibration.calibrating"
                        : "controlflex.calibration.auto_calibrate"),
                b -> startCalibration(DeadzoneConfig.CalibTarget.LEFT_TRIGGER))
                .method_46434(col1X, lineY, BTN_W, BTN_H).method_46431());
        if (leftTrigCalibrating) {
            int maxS = dc != null ? dc.getMaxSamplesForTarget() : 60;
            int pct = (int)(calibrationSamples * 100L / maxS);
            g.method_25303(class_310.method_1551().field_1772,
                    class_1074.method_4662("controlflex.calibration.calibrate_hint", pct),
                    col1X + BTN_W + 4, lineY + 4, 0xFFFFFF55);
        }
        int leftTrigEndY = lineY + BTN_H + 8;

        // Right trigger deadzone
        int rightTrigLineY = trigSectionStartY;
        g.method_25303(class_310.method_1551().field_1772,
                class_1074.method_4662("controlflex.calibration.right_trigger",
                        String.format("%.2f", rightTriggerDeadzone)),
                col2X, rightTrigLineY, 0xFFCCCCCC);
        rightTrigLineY += LINE_H - 10; // 14
        sliderRightTriggerY = rightTrigLineY;
        GuiHelper.drawSlider(g, col2X, rightTrigLineY, sliderW, rightTriggerDeadzone, 0f, MAX_DEADZONE);
        rightTrigLineY += 16;
        float rtVal = hasState ? state.rightTrigger : 0f;
        GuiHelper.drawTriggerViz(g, col2X, rightTrigLineY, sliderW, TRIGGER_VIZ_H, rightTriggerDeadzone, rtVal);
        rightTrigLineY += TRIGGER_VIZ_H + BTN_TOP_GAP;

        // Right trigger calibrate button
        boolean rightTrigCalibrating = activeCalibTarget == DeadzoneConfig.CalibTarget.RIGHT_TRIGGER;
        parent.addRightPanelWidget(class_4185.method_46430(
                class_2561.method_43471(rightTrigCalibrating
                        ? "controlflex.calibration.calibrating"
                        : "controlflex.calibration.auto_calibrate"),
                b -> startCalibration(DeadzoneConfig.CalibTarget.RIGHT_TRIGGER))
                .method_46434(col2X, rightTrigLineY, BTN_W, BTN_H).method_46431());
        if (rightTrigCalibrating) {
            int maxS = dc != null ? dc.getMaxSamplesForTarget() : 60;
            int pct = (int)(calibrationSamples * 100L / maxS);
            g.method_25303(class_310.method_1551().field_1772,
                    class_1074.method_4662("controlflex.calibration.calibrate_hint", pct),
                    col2X + BTN_W + 4, rightTrigLineY + 4, 0xFFFFFF55);
        }
        int rightTrigEndY = rightTrigLineY + BTN_H + 8;

        // Use the taller column for the overall content height
        lineY = Math.max(leftTrigEndY, rightTrigEndY);

        // Passes the content bottom, measured with the scroll offset applied, to the shared scroll
        // clamp.
        clampPanelScrollToContent(lineY, 5);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returns false even when a slider value changed.
        handleSliderClick((int) mouseX, (int) mouseY);
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Dragging reuses the click path, so the value follows the cursor while the hit test still
        // matches a slider row.
        handleSliderClick((int) mouseX, (int) mouseY);
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Passes LINE_H as the step to the shared scroll handler and always reports the event as
        // handled.
        applyPanelScroll(delta, LINE_H);
        return true;
    }

    @Override
    public void tick() {
        if (activeCalibTarget != DeadzoneConfig.CalibTarget.NONE) {
            InputPoller poller = ControlFlex.getInputPoller();
            ControllerState state = poller != null ? poller.getControllerState() : null;
            DeadzoneConfig dc = poller != null ? poller.getDeadzoneConfig() : null;
            // Ticks without a connected controller or a config count no sample and keep the target
            // active, so calibration pauses rather than ends.
            if (state != null && state.isConnected && dc != null) {
                // All six axis values go in each tick; DeadzoneConfig learned which target to
                // measure in startCalibration.
                dc.addCalibrationSample(
                        state.leftStickX, state.leftStickY,
                        state.rightStickX, state.rightStickY,
                        state.leftTrigger, state.rightTrigger);
                calibrationSamples++;
                // The limit is read from DeadzoneConfig on every tick. On reaching it, the result
                // is finished there and copied back into the sliders before the panel goes idle.
                if (calibrationSamples >= dc.getMaxSamplesForTarget()) {
                    dc.finishCalibration();
                    syncFromDeadzoneConfig(dc);
                    activeCalibTarget = DeadzoneConfig.CalibTarget.NONE;
                    calibrationSamples = 0;
                }
            }
        }
    }

    private void handleSliderClick(int mx, int my) {
        if (GuiHelper.isHorizontalSliderHit(mx, my, sliderLeftStickY, col1X, sliderW, SLIDER_H)) {
            float ratio = GuiHelper.horizontalSliderRatio(mx, col1X, sliderW);
            // Scales the ratio to 0..MAX_DEADZONE and clamps it. For example, a ratio of 0.5 gives
            // 0.25, and any ratio past 1 is held at 0.5.
            leftStickDeadzone = Math.max(0f, Math.min(MAX_DEADZONE, ratio * MAX_DEADZONE));
            // Writes all four values, not only the one that changed.
            applyDeadzones();
        }
        if (GuiHelper.isHorizontalSliderHit(mx, my, sliderRightStickY, col2X, sliderW, SLIDER_H)) {
            float ratio = GuiHelper.horizontalSliderRatio(mx, col2X, sliderW);
            rightStickDeadzone = Math.max(0f, Math.min(MAX_DEADZONE, ratio * MAX_DEADZONE));
            applyDeadzones();
        }
        if (GuiHelper.isHorizontalSliderHit(mx, my, sliderLeftTriggerY, col1X, sliderW, SLIDER_H)) {
            float ratio = GuiHelper.horizontalSliderRatio(mx, col1X, sliderW);
            leftTriggerDeadzone = Math.max(0f, Math.min(MAX_DEADZONE, ratio * MAX_DEADZONE));
            applyDeadzones();
        }
        if (GuiHelper.isHorizontalSliderHit(mx, my, sliderRightTriggerY, col2X, sliderW, SLIDER_H)) {
            float ratio = GuiHelper.horizontalSliderRatio(mx, col2X, sliderW);
            rightTriggerDeadzone = Math.max(0f, Math.min(MAX_DEADZONE, ratio * MAX_DEADZONE));
            applyDeadzones();
        }
    }

    private void startCalibration(DeadzoneConfig.CalibTarget target) {
        // Pressing the running target's button stops it; pressing another target's button cancels
        // the running one before starting the new one.
        if (activeCalibTarget == target) {
            cancelCalibration();
            return;
        }
        if (activeCalibTarget != DeadzoneConfig.CalibTarget.NONE) {
            cancelCalibration();
        }
        activeCalibTarget = target;
        calibrationSamples = 0;
        InputPoller poller = ControlFlex.getInputPoller();
        if (poller != null && poller.getDeadzoneConfig() != null) {
            // Without a DeadzoneConfig the panel still shows the target as calibrating, but tick
            // takes no samples until one exists.
            poller.getDeadzoneConfig().startCalibration(target);
        }
    }

    public void cancelCalibration() {
        InputPoller poller = ControlFlex.getInputPoller();
        if (poller != null && poller.getDeadzoneConfig() != null) {
            DeadzoneConfig dc = poller.getDeadzoneConfig();
            // Asks DeadzoneConfig to cancel only when it reports a calibration in progress; the
            // local state is cleared either way.
            if (dc.isCalibrating()) {
                dc.cancelCalibration();
            }
        }
        activeCalibTarget = DeadzoneConfig.CalibTarget.NONE;
        calibrationSamples = 0;
    }

    private void syncFromDeadzoneConfig(DeadzoneConfig dc) {
        leftStickDeadzone = dc.getLeftStickDeadzoneX();
        rightStickDeadzone = dc.getRightStickDeadzoneX();
        leftTriggerDeadzone = dc.getLeftTriggerDeadzone();
        rightTriggerDeadzone = dc.getRightTriggerDeadzone();
    }

    private void applyDeadzones() {
        InputPoller poller = ControlFlex.getInputPoller();
        if (poller != null && poller.getDeadzoneConfig() != null) {
            DeadzoneConfig dc = poller.getDeadzoneConfig();
            // Each stick value goes to both its X and Y dead zones, matching the single slider per
            // stick.
            dc.setLeftStickDeadzoneX(leftStickDeadzone);
            dc.setLeftStickDeadzoneY(leftStickDeadzone);
            dc.setRightStickDeadzoneX(rightStickDeadzone);
            dc.setRightStickDeadzoneY(rightStickDeadzone);
            dc.setLeftTriggerDeadzone(leftTriggerDeadzone);
            dc.setRightTriggerDeadzone(rightTriggerDeadzone);
        }
    }
}
