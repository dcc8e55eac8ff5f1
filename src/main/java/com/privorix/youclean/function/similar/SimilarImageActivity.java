/*
 * An activity that inherits all its behavior from BaseActivity without adding any.
 */
package com.privorix.youclean.function.similar;

import com.privorix.youclean.function.BaseActivity;

public class SimilarImageActivity extends BaseActivity {

}
