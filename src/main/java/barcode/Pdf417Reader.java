/*
 * Implements the ZXing Reader interface for PDF417 symbols. decode asks decodeAll for results with
 * multiple set to false, returns the first, and throws NotFoundException when there is none.
 * decodeAll lets Detector find symbols in the image. For each symbol it passes the detected bits,
 * four corner points and a codeword width range from minWidth and maxWidth to
 * PDF417ScanningDecoder. The reader holds no state, so reset has nothing to clear.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    // A null hints map is passed on to the detector.
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map hints)
      throws ChecksumException, FormatException, NotFoundException  {
    Result[] result = decodeAll(image, hints, false);
    // Failures inside decodeAll propagate as exceptions, and this check handles an empty result.
    if (result != null && result.length != 0 && result[0] != null) {
      return result[0];
    }
    throw NotFoundException.getNotFoundInstance();
  }

  private static Result[] decodeAll(BinaryBitmap image, Map hints, boolean multiple)
          throws ChecksumException, FormatException, NotFoundException {
    List results = new ArrayList();
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints()) {
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(
              detectorResult.getBits(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
                                   points, BarcodeFormat.PDF_417);
      // The error correction level is always attached, and the PDF417 extra metadata only when the
      // decoder supplied it.
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return (Result[]) results.toArray(new Result[results.size()]);
  }

  /**
   * Largest horizontal distance over four point pairs. The pairs (6,2) and (7,3) are scaled by
   * 17/18 in integer arithmetic, multiplying first: a distance of 36 gives 36*17/18 = 34, and 20
   * gives 340/18 = 18.
   */
  private static int maxWidth(ResultPoint[] p) {
    return Math.max(Math.max(distance(p[0], p[4]), distance(p[6], p[2]) * 17 / 18),
                    Math.max(distance(p[1], p[5]), distance(p[7], p[3]) * 17 / 18));
  }

  private static int distance(ResultPoint a, ResultPoint b) {
    // A missing point counts as 0, so it cannot raise the maximum.
    if (a == null || b == null) {
      return 0;
    }
    // Absolute difference of the x values, truncated to int.
    return (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * Uses the same pairs and scaling as maxWidth but takes the smallest value.
   */
  private static int minWidth(ResultPoint[] p) {
    return Math.min(Math.min(distanceOrMax(p[0], p[4]), distanceOrMax(p[6], p[2]) * 17 / 18),
                    Math.min(distanceOrMax(p[1], p[5]), distanceOrMax(p[7], p[3]) * 17 / 18));
  }

  private static int distanceOrMax(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      // A missing point gives Integer.MAX_VALUE instead of 0.
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

}
