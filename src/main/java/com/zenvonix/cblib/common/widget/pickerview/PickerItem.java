package com.zenvonix.cblib.common.widget.pickerview;

/**
 * One row of a LoopView: the text it shows.
 */
public interface PickerItem {
    String getText();

    /** A row that is just its text. */
    class Text implements PickerItem {
        private final String text;

        public Text(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
