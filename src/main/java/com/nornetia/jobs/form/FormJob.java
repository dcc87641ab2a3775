/*
 * Holds the form events in a class that cannot be instantiated. Each event carries a success flag
 * and the form id, with error code -1 and no message.
 */
package com.nornetia.jobs.form;

import com.nornetia.jobs.BaseJob;

/**
 * Events of the forms (questionnaires) sent or deleted by the user.
 */
public final class FormJob {

    private FormJob() {
    }

    public static class UpdateFormEvent extends BaseJob.EventJob {
        public final long mFormId;

        public UpdateFormEvent(boolean success, long formId) {
            super(success);
            mFormId = formId;
        }
    }

    public static class DeleteFormEvent extends BaseJob.EventJob {
        public final long mFormId;

        public DeleteFormEvent(boolean success, long formId) {
            super(success);
            mFormId = formId;
        }
    }
}
