package com.elbenex.Seekware;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Grabs frames from the camera and puts them in a queue where they will be managed by the ImageProcessor.
 *
 * NOTE: Runs as a worker thread.
 */
class FrameCollector implements Runnable {
    SeekDevice device;
    ArrayList<byte[]> buffers;
    byte activeBufferIndex;

    /**
     * The collector keeps one buffer per queue slot plus one being written and one being read, so
     * this value sets the queue length and, plus two, the number of buffers created below.
     */
    final int PROCESS_QUEUE_CAPACTIY = 2;  ///< Max length of the ProcessQueue.
    LinkedBlockingQueue<byte[]> ProcessQueue;

    //!
    //! \brief Constructor for FrameCollector.
    //! \param device is the device to collect frames from.
    //!
    FrameCollector(SeekDevice device)
    {
        this.device = device;
        ProcessQueue = new LinkedBlockingQueue<byte[]>(PROCESS_QUEUE_CAPACTIY);

        //
        // One raw frame buffer per queue slot, plus one for the camera and one for the processor,
        // two bytes per pixel.
        //
        buffers = new ArrayList<byte[]>(PROCESS_QUEUE_CAPACTIY);
        // A do-while always adds at least one buffer, then stops when the count equals the
        // capacity plus two. With 2 it allocates exactly four buffers of
        // rawFrameCols*rawFrameRows*2 bytes each.
        do{
            buffers.add(new byte[(device.rawFrameCols * device.rawFrameRows) * 2]);
        }while(buffers.size() != PROCESS_QUEUE_CAPACTIY + 2);
        activeBufferIndex = 0;
    }

    @Override
    public void run()
    {
        //
        // Raw frames are only collected through SUBI connections.
        //
        if (device.seekDeviceConnection instanceof SUBI)
        {
            Thread.currentThread().setName("SeekwareCollector");

            ((SUBI)device.seekDeviceConnection).SetOpMode(device, SeekDevice.OpMode.RUN);
            // shouldStop is checked once per captured frame. After the loop exits, the device is
            // put back into SLEEP mode.
            while (Seekware.shouldStop == false)
            {

                // The index advances only after a successful offer. When the queue is full, the
                // next GetFrame writes into this same buffer again.
                byte[] activeBuffer = buffers.get(activeBufferIndex);
                device.seekDeviceConnection.GetFrame(device, activeBuffer);

                //
                // The ProcessQueue is full so we have to drop the frame.
                //
                if(ProcessQueue.offer(activeBuffer) == false)
                    continue;

                //
                // Here the frame was added in the ProcessQueue.
                // Move to the next buffer for a new frame
                //
                activeBufferIndex++;
                if(activeBufferIndex == buffers.size())
                    activeBufferIndex = 0;
            }
            ((SUBI)device.seekDeviceConnection).SetOpMode(device, SeekDevice.OpMode.SLEEP);
        }
    }
}
