package com.norriria.loanrepayment.goldloanoffer;

import com.norriria.helpers.BaseActivity;

// Placeholder for the gold-loan top-up list (J29), written in the gold-loan issue.
public class GL_TopUpActivity extends BaseActivity {}
