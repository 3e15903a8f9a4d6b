/*
 * Binary search of a public suffix rule list held as one byte array of sorted lines, each ending
 * in a newline, for a domain given as an array of label byte arrays. The static search forwards to
 * findRule on an instance. getPublicSuffixDatabase returns OkHttp's shared PublicSuffixDatabase.
 */
package net.torvaza;

import numbers.ByteMath;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

import support.Checks;
import support.DefaultMarker;

public final class PublicSuffixLookup {
    /**
     * The marker argument is ignored; it only selects this public constructor.
     */
    public PublicSuffixLookup(DefaultMarker marker) {
        this();
    }

    private PublicSuffixLookup() {}

    public final PublicSuffixDatabase getPublicSuffixDatabase() {
        return PublicSuffixDatabase.Companion.get();
    }

    // Binary search over the sorted, newline-separated rule list for a rule
    // matching the domain labels from labelIndex onwards.
    private final String findRule(byte[] publicSuffixListBytes, byte[][] domainLabels, int labelIndex) {
        int high = publicSuffixListBytes.length;
        int low = 0;
        while (low < high) {
            // Step back to the start of the line containing the midpoint.
            int lineStart;
            for (lineStart = (low + high) / 2;
                 lineStart > -1 && publicSuffixListBytes[lineStart] != '\n'; lineStart--) {
            }
            // Moves past the newline found, or from -1 to 0 when the scan reached the start of the
            // array.
            lineStart++;

            // Find the end of that line.
            int lineOffset = 1;
            int lineEnd;
            while (true) {
                // The scan starts one byte after lineStart, so lines are assumed non-empty and
                // each one, the last included, must end in a newline.
                lineEnd = lineStart + lineOffset;
                if (publicSuffixListBytes[lineEnd] == '\n') {
                    break;
                }
                lineOffset++;
            }
            int publicSuffixLength = lineEnd - lineStart;

            // Compares the labels from labelIndex, joined by dots, with the line as unsigned
            // bytes, stopping at a difference, at the end of the rule, or at the end of the last
            // label.
            int currentLabelIndex = labelIndex;
            boolean expectDot = false;
            int currentLabelByteIndex = 0;
            int publicSuffixByteIndex = 0;
            int compareResult;
            while (true) {
                int domainByte;
                if (expectDot) {
                    domainByte = '.';
                    expectDot = false;
                } else {
                    domainByte = ByteMath.and(domainLabels[currentLabelIndex][currentLabelByteIndex], 255);
                }
                compareResult = domainByte - ByteMath.and(publicSuffixListBytes[lineStart + publicSuffixByteIndex], 255);
                if (compareResult != 0) {
                    break;
                }
                publicSuffixByteIndex++;
                currentLabelByteIndex++;
                if (publicSuffixByteIndex == publicSuffixLength) {
                    break;
                }
                if (domainLabels[currentLabelIndex].length != currentLabelByteIndex) {
                    continue;
                }
                if (currentLabelIndex == domainLabels.length - 1) {
                    break;
                }
                // Continue with the next label, separated by a dot.
                currentLabelIndex++;
                // Set to -1 because the dot step also increments it, leaving it at 0 for the new
                // label's first byte.
                currentLabelByteIndex = -1;
                expectDot = true;
            }

            // A positive difference means the domain sorts after this line, so the search moves
            // above it; a negative one moves it below.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // Equal prefix: compare how many bytes are left on each side.
                int publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex;
                int labelBytesLeft = domainLabels[currentLabelIndex].length - currentLabelByteIndex;
                currentLabelIndex++;
                int labelCount = domainLabels.length;
                for (; currentLabelIndex < labelCount; currentLabelIndex++) {
                    labelBytesLeft += domainLabels[currentLabelIndex].length;
                }
                // At most one side has bytes left here, so the dots that labelBytesLeft leaves out
                // do not matter. Both zero is a match; domain bytes left means the domain sorts
                // after the rule, and rule bytes left means before it. Labels a, b against line
                // a.b return a.b; against a.b.c the rule has 2 bytes left and the search goes
                // lower.
                if (labelBytesLeft >= publicSuffixBytesLeft) {
                    if (labelBytesLeft <= publicSuffixBytesLeft) {
                        Charset charset = StandardCharsets.UTF_8;
                        Checks.checkResult(charset, "UTF_8");
                        return new String(publicSuffixListBytes, lineStart, publicSuffixLength, charset);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            high = lineStart - 1;
        }
        // null when no line matches exactly.
        return null;
    }

    public static final String search(PublicSuffixLookup instance, byte[] publicSuffixListBytes, byte[][] domainLabels, int labelIndex) {
        return instance.findRule(publicSuffixListBytes, domainLabels, labelIndex);
    }
}
