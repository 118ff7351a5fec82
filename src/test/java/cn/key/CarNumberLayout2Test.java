/*
 * A Robolectric test of CarNumberLayout2's input handling. Each listener callback is recorded as a
 * string, so the test can check both the plate text and which keyboard the layout asks for.
 */
package cn.key;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarNumberLayout2Test {

    @Test
    public void keyboardInputFillsThePlateAndAsksForTheRightKeyboard() {
        final List<String> events = new ArrayList<>();
        CarNumberLayout2 plate = new CarNumberLayout2(RuntimeEnvironment.getApplication());
        plate.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
            @Override
            public void onCarNumChanged(String carNum) {
                events.add(carNum);
            }

            @Override
            public void onCarNumClick() {
                events.add("click");
            }

            @Override
            public void onLetterMode() {
                events.add("letters");
            }

            @Override
            public void onNumberMode() {
                events.add("province");
            }
        });
        plate.initInput();
        plate.onInputChanged("京");
        plate.onInputChanged("A");
        // initInput asks for the province keyboard. After the province character the listener gets
        // the text and then letters; after the letter it gets the text and then letters again.
        assertEquals("[province, 京, letters, 京A, letters]", events.toString());

        events.clear();
        plate.onDeleteClick();
        plate.onDeleteClick();
        // Deleting the letter asks for letters again. Deleting the province character empties the
        // plate and asks for the province keyboard.
        assertEquals("[京, letters, , province]", events.toString());

        plate.setText("京A12345D");
        assertEquals("京A12345D", plate.getCarNum());
        plate.onKeyboardHidden();
        plate.onInputChanged("9");
        // With the keyboard hidden, a new character replaces the last character of the full
        // eight-character plate instead of being appended.
        assertEquals("京A123459", plate.getCarNum());
    }
}
