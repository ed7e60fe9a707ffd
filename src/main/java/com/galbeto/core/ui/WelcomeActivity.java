package com.galbeto.core.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen, and the screen logout returns to (BaseApp.logout).
 */
public class WelcomeActivity extends AppCompatActivity {
}
