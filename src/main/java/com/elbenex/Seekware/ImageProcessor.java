package com.elbenex.Seekware;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.concurrent.LinkedBlockingQueue;

//!
//! \brief The ImageProcessor class is a private class used by Seekware.
//!
//! It runs as a worker thread that takes the raw data from the FrameCollector, processes them using
//! SeekIP into the requested ImageBuffers and places these in the ReadyQueue.
//!
//! NOTE: Runs as a worker thread.
//!
class ImageProcessor implements Runnable {

    SeekDevice device;
    byte[] activeRawData;
    ByteBuffer activeRawDataByteBuffer;
    Seekware.ImageBuffer activeImageBuffer;
    /**
     * nullFrame carries null frames and zero sizes. It lets a raw frame be handed to
     * SeekIP.process and consumed even when nobody has asked for output.
     */
    Seekware.ImageBuffer nullFrame; ///< This is a ImageBuffer that is used when no ImageBuffers are requested e.g. when the RequestQueue is empty.

    final byte READY_QUEUE_CAPACITY = 2;  ///< Max length of the ReadyQueue.
    LinkedBlockingQueue<Seekware.ImageBuffer> ReadyQueue;

    final byte REQUEST_QUEUE_CAPACITY = 2;  ///< Max length of the RequestQueue.
    LinkedBlockingQueue<Seekware.ImageBuffer> RequestQueue;

    IntBuffer elemSizes;
    final byte ELEM_SIZES_BUFFER_CAPACITY = 16;

    IntBuffer sizeInPixels;
    final byte SIZE_IN_PIXELS_BUFFER_CAPACITY = 16;

    ByteBuffer thermoResults;
    /**
     * Seven 4-byte fields (three floats, then four ints) make 28 bytes. setThermoResults reads
     * them back in this same order.
     */
    final byte THERMO_RESULTS_BUFFER_CAPACITY = 4+4+4+4+4+4+4;

    byte activeDataIndex;

    float ThermSpotTemp = 0.0f;
    float ThermMinTemperature = 0.0f;
    float ThermMaxTemperature = 0.0f;

    int ThermMinTempX = 0;
    int ThermMinTempY = 0;
    int ThermMaxTempX = 0;
    int ThermMaxTempY = 0;

    ImageProcessor(SeekDevice device)
    {
        this.device = device;

        ReadyQueue = new LinkedBlockingQueue<Seekware.ImageBuffer>(READY_QUEUE_CAPACITY);
        RequestQueue = new LinkedBlockingQueue<Seekware.ImageBuffer>(REQUEST_QUEUE_CAPACITY);

        // 16 bytes viewed as ints give four slots: raw, filtered, thermal and color, in the order
        // getElemSizes and getSizeInPixels write them.
        elemSizes = ByteBuffer.allocateDirect(ELEM_SIZES_BUFFER_CAPACITY).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        sizeInPixels = ByteBuffer.allocateDirect(SIZE_IN_PIXELS_BUFFER_CAPACITY).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        thermoResults = ByteBuffer.allocateDirect(THERMO_RESULTS_BUFFER_CAPACITY).order(ByteOrder.LITTLE_ENDIAN);

        //
        // The activeRawData is directly used with the SeekIP.process() this is why it should be a direct ByteBuffer.
        //
        activeRawData = null;
        // Sized the same as the FrameCollector buffers, so one raw frame fills it exactly. For
        // example, 100 columns by 50 rows gives 10000 bytes.
        activeRawDataByteBuffer = ByteBuffer.allocateDirect(device.rawFrameCols*device.rawFrameRows* 2).order(ByteOrder.LITTLE_ENDIAN);
        activeImageBuffer = null;
        activeDataIndex = 0;

        //
        // Create the null-frame object.
        //
        nullFrame = new Seekware.ImageBuffer();
        nullFrame.FilteredImageFrame = null;
        nullFrame.FilteredImageElementSizeInBytes = 0;
        nullFrame.FilteredImageNumElements = 0;

        nullFrame.ThermImageFrame = null;
        nullFrame.ThermImageElementSizeInBytes = 0;
        nullFrame.ThermImageNumElements = 0;

        nullFrame.ColorImageFrame = null;
        nullFrame.ColorImageElementSizeInBytes = 0;
        nullFrame.ColorImageNumElements = 0;
    }

    @Override
    public void run()
    {
        Thread.currentThread().setName("SeekwareProcessor");

        //
        // Wait briefly before starting to process frames.
        //
        try {
            // An interrupt during this pause is only printed, and processing starts anyway.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //
        // Keep processing the incoming data until the application exits.
        //
        while (Seekware.shouldExit == false)
        {
            //
            // Wait until the frame collector delivers a raw frame.
            //
            try {
                // take() blocks until the collector queues a buffer.
                activeRawData = device.frameCollector.ProcessQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // After an interrupted take, the loop goes back and checks shouldExit again
                // without processing anything.
                continue;
            }

            //
            // Dump the received data in the DirectByteBuffer.
            //
            ((Buffer) activeRawDataByteBuffer).clear();
            activeRawDataByteBuffer.put(activeRawData);
 
            //
            // Get a request to process the frame with. If no request is pending the nullFrame is used.
            //
            activeImageBuffer = RequestQueue.poll();
            if(activeImageBuffer == null)
                activeImageBuffer = nullFrame;

            //
            // Process the frame here. The image data are put to the assigned place in the buffer.
            int processReturnValue = SeekIP.process(device.seekip_ctx,getElemSizes(activeImageBuffer),
                                                    getSizeInPixels(activeImageBuffer),
                                                    activeRawDataByteBuffer,
                                                    activeImageBuffer.FilteredImageFrame,
                                                    activeImageBuffer.ThermImageFrame,
                                                    activeImageBuffer.ColorImageFrame,
                                                    thermoResults);

            //
            // Only a real request updates the thermal results.
            //
            if(activeImageBuffer != nullFrame)
            {
                //
                // A return value of 1402 means no thermal results are available.
                //
                if(processReturnValue != 1402)
                     setThermoResults(thermoResults);
            }

            //
            // If there is no space left we cycle the queue and drop the older one.
            //
            if(activeImageBuffer == nullFrame)
                continue;
            if(ReadyQueue.remainingCapacity() == 0)
                ReadyQueue.remove();
            ReadyQueue.offer(activeImageBuffer);
        }
    }

    //!
    //! \brief getElemSizes is used at time of frame capture to fill the elemSizes IntBuffer with data that depend on the parameter img.
    //! \param img is the ImageBuffer used to fill values from.
    //! \return the filled IntBuffer .
    //!
    IntBuffer getElemSizes(Seekware.ImageBuffer img)
    {
        //
        // Clear the data space to accept the required values.
        //
        ((Buffer) elemSizes).clear();

        //
        // Raw pixels take two bytes each.
        //
        elemSizes.put(2);

        //
        // FilteredImage data may not be available if the user choose to get camera info immediately after a call to start.
        // In such case we do not fill the data and return zeros indicating we ignore the filtered data.
        //
        elemSizes.put(img.FilteredImageElementSizeInBytes);
        elemSizes.put(img.ThermImageElementSizeInBytes);
        elemSizes.put(img.ColorImageElementSizeInBytes);


        //
        // Return the filled buffer.
        //
        return elemSizes;
    }

    //!
    //! \brief getSizeInPixels() is used at time of frame capture to fill the sizeInPixels IntBuffer with data that depend on the parameter img.
    //! \param img is the ImageBuffer used to fill values from.
    //! \return the filled IntBuffer .
    //!
    IntBuffer getSizeInPixels(Seekware.ImageBuffer img)
    {
        //
        // Clear the data space to accept the required values.
        //
        ((Buffer) sizeInPixels).clear();

        //
        // Fill the data and return the buffer.
        //

        sizeInPixels.put(device.rawFrameCols*device.rawFrameRows);


        //
        // FilteredImage data may not be available if the user choose to get camera info immediately after a call to start.
        // In such case we do not fill the data and return zeros indicating we ignore the filtered data.
        //
        sizeInPixels.put(img.FilteredImageNumElements);
        sizeInPixels.put(img.ThermImageNumElements);
        sizeInPixels.put(img.ColorImageNumElements);
 
        //
        // Return the filled buffer.
        //
        return sizeInPixels;
    }

    //!
    //! \brief setThermoResults  get the thermo data from the thermoData parameter
    //! \param thermoData is the ByteBuffer to get values from.
    //!
    void setThermoResults(ByteBuffer thermoData)
    {
        //
        // Extract the values from the provided ByteBuffer into the thermal result fields.
        //
        ((Buffer) thermoData).rewind();
        ThermSpotTemp = thermoData.getFloat();
        ThermMinTemperature = thermoData.getFloat();
        ThermMaxTemperature = thermoData.getFloat();
        ThermMinTempX = thermoData.getInt();
        ThermMinTempY = thermoData.getInt();
        ThermMaxTempX = thermoData.getInt();
        ThermMaxTempY = thermoData.getInt();
    }
}
