package com.xj.anylogic.engine.presentation;

import javax.swing.JPanel;

public class Panel extends JPanel {
}
