/*
 * Builds the screenshot settings page from the model: an "After" label, the radio buttons the
 * factory creates for the ScreenshotOutput choices, then a directory chooser for
 * ScreenshotDirectory, each on its own row.
 */
package com.quabelix.screenhighlighter.screenshot;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ParamComponentFactory;
import com.quabelix.ui.settings.SettingPanel;

import java.util.List;

import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

final class ScreenshotPanel extends SettingPanel {

  /**
   * Create a new {@code ScreenshotPanel} object specifying the model.
   *
   * @param model Main model
   */
  public ScreenshotPanel(Model model) {
    super(model, "Screenshot");
  }

  @Override
  protected final void initUI() {
    setLayout(new MigLayout("nogrid"));

    add(getLabel("After"), "wrap");
    List<JRadioButton> radios = ParamComponentFactory.getRadioButtons(model,
            "ScreenshotOutput", new String[]{"Clipboard", "SaveAs", "Directory"});
    for (JRadioButton radio : radios) {
      add(radio, "wrap");
    }
    add(ParamComponentFactory.getChooseDirectoryPanel(model, "ScreenshotDirectory"), "wrap");
  }
}
