package com.elladex.qutie.listeners;

import com.elladex.qutie.modals.Question;

/**
 * Told the answer given to a readiness-quiz question.
 */
public interface OnQuestionAnsweredListener {
    /**
     * answer is the user's yes or no to this question.
     */
    void onAnswerReceived(boolean answer, Question question);
}
