/*
 * Shows only the top bar from TopBarActivity, titled with its label; back finishes.
 */
package com.example.tjgym;

public class RegisterActivity extends TopBarActivity {
}
