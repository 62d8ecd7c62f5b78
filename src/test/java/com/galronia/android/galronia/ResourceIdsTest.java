/*
 * Checks that each int field of the step-view library's generated R class, and one mipmap id
 * written as a literal, resolves in the app's resource table to the type and entry it claims.
 */
package com.galronia.android.galronia;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** Ids written into the code as numbers must name the same resources in the built table. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void committedIdsMatchTheResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : com.github.velvelix.stepviewlib.R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Styleable ints are indexes into attribute arrays, not resource ids, so they are
                // skipped.
                if (field.getType() == int.class && !type.getSimpleName().equals("styleable")) {
                    int id = field.getInt(null);
                    assertEquals(type.getSimpleName() + "/" + field.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
            }
        }
        // A literal id in app code breaks silently if the table is rebuilt with other numbers;
        // this pins it to its entry.
        assertEquals("ic_user_head_default", res.getResourceEntryName(2130903202));
        assertEquals("mipmap", res.getResourceTypeName(2130903202));
    }
}
