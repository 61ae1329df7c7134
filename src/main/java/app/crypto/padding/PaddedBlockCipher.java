package app.crypto.padding;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.RuntimeCryptoException;
import javax.crypto.BadPaddingException;
import org.bouncycastle.crypto.DataLengthException;

import org.bouncycastle.crypto.DefaultMultiBlockCipher;

import org.bouncycastle.crypto.paddings.PKCS7Padding;

/**
 * A wrapper around a block cipher that buffers one block and applies
 * PKCS7-style padding to the last block on doFinal.
 */
public class PaddedBlockCipher {

    public byte[] buffer;
    public int bufferOffset;
    public PKCS7Padding padding;
    public BlockCipher cipher;
    public boolean encrypting;

    /**
     * Creates a buffered block cipher from the passed in BlockCipher
     *
     * @param cipher the underlying block cipher this buffering object wraps.
     */
    public PaddedBlockCipher ( BlockCipher cipher ) {
        this.cipher = cipher;
        padding = new PKCS7Padding();
        // The cipher must be a DefaultMultiBlockCipher, and the buffer holds exactly one block.
        buffer = new byte[ ((DefaultMultiBlockCipher) cipher).getBlockSize() ];
        bufferOffset = 0;
    }

    /**
     * Process the last block in the buffer.
     *
     * @param out the array the block currently being held is copied into.
     * @param outOff the offset at which the copying starts.
     * @return the number of bytes copied into out.
     * @throws DataLengthException if there is insufficient space in out for
     * the output.
     * @throws RuntimeCryptoException if we are decrypting and the buffered input is
     * not a full block.
     * @throws BadPaddingException if the padding is not valid.
     */
    public int doFinal ( byte[] out, int outOff )
            throws BadPaddingException {

        int blockSize = cipher.getBlockSize();
        int resultLen = 0;

        if ( encrypting ) {
            if ( bufferOffset == blockSize ) {
                // Room is needed for two blocks, the held full block and the padding block. This
                // is checked before anything is written.
                if ( outOff + 2 * blockSize > out.length ) {
                    reset();
                    throw new DataLengthException( "output buffer too short" );
                }

                resultLen = cipher.processBlock( buffer, 0, out, outOff );
                bufferOffset = 0;
            }

            // Aligned input still gets a whole padding block. For example, with 16-byte blocks,
            // offset 0 gives sixteen bytes of 16, and offset 13 gives three bytes of 3.
            int padLength = buffer.length - bufferOffset;

            for ( int i = bufferOffset; i < buffer.length; i++ ) {
                buffer[ i ] = (byte) padLength;
            }

            resultLen += cipher.processBlock( buffer, 0, out, outOff + resultLen );

            reset();

        } else {
            // Decryption must hold exactly one full block, which carries the padding.
            if ( bufferOffset != blockSize ) {
                reset();
                throw new RuntimeCryptoException( "last block incomplete in decryption" );
            }

            // Decrypts in place so the padding can be checked before anything is copied out.
            int decryptedLen = cipher.processBlock( buffer, 0, buffer, 0 );
            bufferOffset = 0;
            try {
                int padLength = buffer[ buffer.length - 1 ] & 0xff;
                byte padValue = (byte) padLength;
                // A pad length of 0, or one larger than the block, is invalid.
                int failed = (padLength > buffer.length ? 1 : 0) | (padLength == 0 ? 1 : 0);
                // every byte is checked without an early exit
                for ( int i = 0; i < buffer.length; i++ ) {
                    // Only the trailing padLength bytes must equal the pad value; earlier bytes
                    // always contribute 0.
                    failed |= (buffer.length - i <= padLength ? 1 : 0) & (buffer[ i ] != padValue ? 1 : 0);
                }
                if ( failed != 0 ) {
                    throw new BadPaddingException( "pad block corrupted" );
                }

                // For example, a 16-byte block ending in four 0x04 bytes yields 12 bytes.
                resultLen = decryptedLen - padLength;
                System.arraycopy( buffer, 0, out, outOff, resultLen );

            } finally {
                // This also runs on BadPaddingException, so the decrypted block is zeroed on
                // failure too.
                reset();
            }
        }

        return resultLen;
    }

    /**
     * Reset the buffer and cipher.
     */
    public void reset () {
        for ( int i = 0; i < buffer.length; i++ ) {
            buffer[ i ] = 0;
        }

        bufferOffset = 0;
        cipher.reset();
    }

    /**
     * return the number of output bytes that len more input bytes would produce,
     * keeping the last full block back for doFinal.
     *
     * @return the number of output bytes.
     */
    public int getOutputSize ( int len ) {
        // The last full block is held back. With 16-byte blocks and nothing buffered, len 32 gives
        // 16 and len 20 gives 16.
        int total = len + bufferOffset;
        int leftOver = total % buffer.length;
        if ( leftOver == 0 ) {
            return Math.max( 0, total - buffer.length );
        }
        return total - leftOver;
    }

}
