package com.utility.flash.swift.emoji.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as its host: the launcher opens WelcomeActivity, and the system
 * starts the SoftKeyboard service in a text field. Each screen is written as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class comes from the manifest's launch intent rather than being named here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        save(welcome.getWindow().getDecorView(), "welcome");

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(app);
        app.setContentView(field);
        SoftKeyboard keyboard = startKeyboard(field);
        save(keyboard.getWindow().getWindow().getDecorView(), "keyboard");
    }

    /**
     * The system's part: a window token for the keyboard's window, the editor's connection, then
     * the window shown, which creates the input and candidates views.
     */
    static SoftKeyboard startKeyboard(EditText field) {
        SoftKeyboard keyboard = Robolectric.setupService(SoftKeyboard.class);
        // The window needs a token before showWindow, or adding it fails with a bad token.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(keyboard, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // Input starts before the window is shown, so the views are built for this editor.
        startInput(keyboard, field);
        keyboard.showWindow(true);
        shadowOf(Looper.getMainLooper()).idle();
        return keyboard;
    }

    /** The system hands the keyboard the connection of the field that takes focus. */
    static void startInput(SoftKeyboard keyboard, EditText field) {
        EditorInfo editorInfo = new EditorInfo();
        // Fills editorInfo with the field's input type and IME options, which startInput then
        // reads.
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        keyboard.onCreateInputMethodInterface().startInput(connection, editorInfo);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The view must be laid out first: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
