/*
 * Round-trips a PDF417 symbol through ZXing: the library's writer encodes the text into a
 * BitMatrix, image turns it into pixels, and Pdf417Reader has to decode the same text and format,
 * while a blank image has to throw NotFoundException.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

public class Pdf417ReaderTest {
    private static BinaryBitmap image(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index y * width + x; set modules become opaque black and the rest
                // opaque white, so the binarizer sees full contrast.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void decodesTheSymbolInAnImage() throws Exception {
        BitMatrix symbol = new PDF417Writer().encode("Boarding pass 42", BarcodeFormat.PDF_417, 400, 200);
        Result result = new Pdf417Reader().decode(image(symbol));
        assertEquals("Boarding pass 42", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
    }

    @Test(expected = NotFoundException.class)
    public void anImageWithoutASymbolThrowsNotFound() throws Exception {
        // A new BitMatrix has no bits set, so the image is entirely white.
        new Pdf417Reader().decode(image(new BitMatrix(300, 150)));
    }
}
