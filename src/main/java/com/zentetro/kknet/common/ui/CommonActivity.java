package com.zentetro.kknet.common.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类
 */
public class CommonActivity extends AppCompatActivity {
}
