package com.mc.security;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mc.security.security.MainActivity;
import com.mc.security.security.R;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    @Test
    public void opensOnPasswordTabWithTheBindEntry() {
        MainActivity main = startMain();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bangding).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.you).getVisibility());
    }
}
