/*
 * Declares an AbsActivity whose layout id is 0 and whose main() is empty.
 */
package com.tm.live.activity;

/**
 * 大V认证
 */

public class AuthBigVActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void main() {

    }
}
