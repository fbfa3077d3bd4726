/*
 * Adds the screenshot page to the inherited settings pages, after them, and only when the
 * application reports a pro edition.
 */
package com.quabelix.screenhighlighter.screenshot;

import com.quabelix.model.Model;
import com.quabelix.ui.settings.SettingsPanel;

import java.util.List;

import javax.swing.JPanel;

public final class ScreenshotSettingsPanel extends SettingsPanel {

  /**
   * Create a new {@code ScreenshotSettingsPanel} object specifying the model.
   *
   * @param model Main model
   */
  public ScreenshotSettingsPanel(Model model) {
    super(model);
  }

  @Override
  protected final List<JPanel> getSettingPanels() {
    // The screenshot page is appended to the list the superclass returns, so that list must be
    // mutable.
    List<JPanel> panels = super.getSettingPanels();
    // The screenshot settings are only available in the pro version
    if (model.getApp().isPro()) {
      panels.add(new ScreenshotPanel(model));
    }
    return panels;
  }
}
