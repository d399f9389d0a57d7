// Replacement for the listener of the keijumt PasswordView (com.keijumt.passwordview), which no registry
// here serves, written from the app's caller (vault PasswordView): told of a complete input and of
// the end of the judging animation that follows correctAnimation() / incorrectAnimation().
package com.keijumt.passwordview;

public interface ActionListener {
    void onCompleteInput(String input);

    void onEndJudgeAnimation();
}
