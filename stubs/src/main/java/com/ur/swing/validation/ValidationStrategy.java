// Part of the stand-in for the host that loads the plug-in: the host's text validation type.
package com.ur.swing.validation;

public interface ValidationStrategy {

    boolean isValid(String text);

    String getErrorMessage(String text);

    /** Valid when every strategy is valid; the message is the first failing strategy's, in order. */
    class Composite implements ValidationStrategy {
        private final ValidationStrategy[] strategies;

        public Composite(ValidationStrategy... strategies) {
            this.strategies = strategies;
        }

        @Override
        public boolean isValid(String text) {
            for (ValidationStrategy strategy : strategies) {
                if (!strategy.isValid(text)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String getErrorMessage(String text) {
            for (ValidationStrategy strategy : strategies) {
                if (!strategy.isValid(text)) {
                    return strategy.getErrorMessage(text);
                }
            }
            return "";
        }
    }
}
