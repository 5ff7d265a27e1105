package com.norriria.models;

/**
 * The gold loan submission that GL_Nominee holds a reference to; its values travel through
 * GL_PaymentActivity.updateItem, so it carries no members.
 */
public class GL_SubmitPayload {
}
