/*
 * Turns an array of WebRTC stats reports into a CallStatistic. Reports are split by ssrc id suffix
 * and media type into four lists of name-to-value maps. The send lists are summed into one audio
 * and one video send record, and the receive lists are filtered per endpoint by track id into
 * receive records. The builder keeps the previous send totals between calls, so the current
 * packet-loss figures are deltas against the preceding call of buildStatisticsFromReports on the
 * same instance.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.StatsReport;

class PCStatisticsBuilder {

    /**
     * -1 means no start time has been set; the builder only stores this value and returns it.
     */
    private long callStartTime = -1;
    /**
     * Send totals from the previous build, null until the first build, used to work out the
     * current send loss.
     */
    private PacketLossStatistics audioSendPacketLostStats;
    private PacketLossStatistics videoSendPacketLostStats;

    void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    long getCallStartTime() {
        return callStartTime;
    }

    /**
     * Only reports whose id starts with "ssrc" and ends with "recv" or "send" are used; all others
     * are skipped. Each endpoint in the list gets an entry in the result map even when no report
     * matches its streams, and then its records hold zeros.
     */
    CallStatistic buildStatisticsFromReports(StatsReport[] reports, List<Endpoint> endpoints) {
        ArrayList<Map<String, String>> sendAudioStatistics = new ArrayList<>();
        ArrayList<Map<String, String>> sendVideoStatistics = new ArrayList<>();
        ArrayList<Map<String, String>> receiveAudioStatistics = new ArrayList<>();
        ArrayList<Map<String, String>> receiveVideoStatistics = new ArrayList<>();

        for (StatsReport report : reports) {
            // The id prefix and suffix decide the direction; the media type is read from the
            // report values.
            if (report.id.startsWith("ssrc")) {
                if (report.id.endsWith("recv")) {
                    // Any report not marked audio, including one with no mediaType value, goes
                    // into the video list.
                    if (isAudioStats(report)) {
                        receiveAudioStatistics.add(getReportMap(report));
                    } else {
                        receiveVideoStatistics.add(getReportMap(report));
                    }
                } else if (report.id.endsWith("send")) {
                    if (isAudioStats(report)) {
                        sendAudioStatistics.add(getReportMap(report));
                    } else {
                        sendVideoStatistics.add(getReportMap(report));
                    }
                }
            }
        }

        CallStatistic callStatistic = new CallStatistic();
        callStatistic.endpointStatistics = new HashMap<>();
        // Video send details beyond the totals are written only when the audio and video send
        // report counts match, or when the audio count is odd. For example, 1 audio and 0 video
        // reports give true; 2 audio and 1 video give false, so codec, resolution and fps stay
        // null or zero.
        boolean shouldWriteVideoStatistics = ((sendAudioStatistics.size() == sendVideoStatistics.size())
                || sendAudioStatistics.size() % 2 != 0);
        // Both send builders replace the stored previous totals, so each call of this method moves
        // the baseline for the current loss.
        callStatistic.audioSendStatistics = buildAudioSendStatistics(sendAudioStatistics);
        callStatistic.videoSendStatistics = buildVideoSendStatistics(sendVideoStatistics, shouldWriteVideoStatistics);
        for (Endpoint endpoint : endpoints) {
            CallStatistic.AudioReceiveStatistics audioReceiveStatistics
                    = buildAudioReceiveStatistics(sortReceiveReportsByEndpoints(receiveAudioStatistics, endpoint.getAudioStreamsId()));
            CallStatistic.VideoReceiveStatistics videoReceiveStatistics
                    = buildVideoReceiveStatistics(sortReceiveReportsByEndpoints(receiveVideoStatistics, endpoint.getVideoStreamsId()));

            CallStatistic.EndpointStatistics endpointStatistics = new CallStatistic.EndpointStatistics();
            endpointStatistics.audioReceiveStatistics = audioReceiveStatistics;
            endpointStatistics.videoReceiveStatistics = videoReceiveStatistics;
            // An endpoint equal to one already in the map replaces that entry.
            callStatistic.endpointStatistics.put(endpoint, endpointStatistics);
        }

        return callStatistic;
    }

    private boolean isAudioStats(StatsReport report) {
        for (StatsReport.Value v: report.values) {
            if (v.name.equals("mediaType") && v.value.equals("audio")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Byte, packet and lost counts are summed over all audio send reports, while the codec name
     * comes from the last report only. A value that is not a number makes the parse throw
     * NumberFormatException out of the build.
     */
    private CallStatistic.AudioSendStatistics buildAudioSendStatistics(ArrayList<Map<String, String>> sendAudioStatistics) {
        CallStatistic.AudioSendStatistics audioSendStatistics = new CallStatistic.AudioSendStatistics();
        for (int i = 0; i < sendAudioStatistics.size(); ++i) {
            if (sendAudioStatistics.get(i).containsKey("bytesSent")) {
                audioSendStatistics.bytes += Long.parseLong(sendAudioStatistics.get(i).get("bytesSent"));
            }
            if (sendAudioStatistics.get(i).containsKey("packetsSent")) {
                audioSendStatistics.packets += Integer.parseInt(sendAudioStatistics.get(i).get("packetsSent"));
            }
            if (sendAudioStatistics.get(i).containsKey("packetsLost")) {
                audioSendStatistics.packetsLost += Integer.parseInt(sendAudioStatistics.get(i).get("packetsLost"));
            }
        }
        if (sendAudioStatistics.size() > 0) {
            if (sendAudioStatistics.get(sendAudioStatistics.size() - 1).containsKey("googCodecName")) {
                audioSendStatistics.codecName = sendAudioStatistics.get(sendAudioStatistics.size() - 1).get("googCodecName");
            }
            if (audioSendStatistics.packets != 0) {
                // Integer division truncates the percentage: 7 lost of 1000 packets gives 700 /
                // 1000 = 0.
                audioSendStatistics.packetLoss = (audioSendStatistics.packetsLost * 100) / audioSendStatistics.packets;
            }
        }
        // The current loss covers only the packets sent since the last build. With 1000 packets
        // and 10 lost before, and 1500 and 25 now, it is (15 * 100) / 500 = 3. It stays 0 on the
        // first build or when the packet total did not grow.
        if (audioSendPacketLostStats != null && (audioSendStatistics.packets - audioSendPacketLostStats.packets) > 0) {
            audioSendStatistics.packetLossCurrent = ((audioSendStatistics.packetsLost - audioSendPacketLostStats.packetsLost) * 100) / (audioSendStatistics.packets - audioSendPacketLostStats.packets);
        }
        // The snapshot is stored even when no audio reports arrived, so the next delta is measured
        // from these totals.
        audioSendPacketLostStats = new PacketLossStatistics(audioSendStatistics.packets, audioSendStatistics.packetsLost);
        return audioSendStatistics;
    }

    /**
     * Totals are summed as for audio; shouldWriteVideoStatistics gates only the fields read from
     * the last report.
     */
    private CallStatistic.VideoSendStatistics buildVideoSendStatistics(ArrayList<Map<String, String>> sendVideoStatistics, boolean shouldWriteVideoStatistics) {
        CallStatistic.VideoSendStatistics videoSendStatistics = new CallStatistic.VideoSendStatistics();
        for (int i = 0; i < sendVideoStatistics.size(); ++i) {
            if (sendVideoStatistics.get(i).containsKey("bytesSent")) {
                videoSendStatistics.bytes += Long.parseLong(sendVideoStatistics.get(i).get("bytesSent"));
            }
            if (sendVideoStatistics.get(i).containsKey("packetsSent")) {
                videoSendStatistics.packets += Integer.parseInt(sendVideoStatistics.get(i).get("packetsSent"));
            }
            if (sendVideoStatistics.get(i).containsKey("packetsLost")) {
                videoSendStatistics.packetsLost += Integer.parseInt(sendVideoStatistics.get(i).get("packetsLost"));
            }
        }
        if (shouldWriteVideoStatistics) {
            if (sendVideoStatistics.size() > 0) {
                if (sendVideoStatistics.get(sendVideoStatistics.size() - 1).containsKey("googCodecName")) {
                    videoSendStatistics.codecName = sendVideoStatistics.get(sendVideoStatistics.size() - 1).get("googCodecName");
                }
                // Sent and input frame sizes and the frame rate come from the last report; a
                // missing key leaves that field at 0.
                if (sendVideoStatistics.get(sendVideoStatistics.size() - 1).containsKey("googFrameWidthSent")) {
                    videoSendStatistics.frameWidth = Integer.parseInt(sendVideoStatistics.get(sendVideoStatistics.size() - 1).get("googFrameWidthSent"));
                }
                if (sendVideoStatistics.get(sendVideoStatistics.size() - 1).containsKey("googFrameHeightSent")) {
                    videoSendStatistics.frameHeight = Integer.parseInt(sendVideoStatistics.get(sendVideoStatistics.size() - 1).get("googFrameHeightSent"));
                }
                if (sendVideoStatistics.get(sendVideoStatistics.size() - 1).containsKey("googFrameWidthInput")) {
                    videoSendStatistics.cameraFrameWidth = Integer.parseInt(sendVideoStatistics.get(sendVideoStatistics.size() - 1).get("googFrameWidthInput"));
                }
                if (sendVideoStatistics.get(sendVideoStatistics.size() - 1).containsKey("googFrameHeightInput")) {
                    videoSendStatistics.cameraFrameHeight = Integer.parseInt(sendVideoStatistics.get(sendVideoStatistics.size() - 1).get("googFrameHeightInput"));
                }
                if (sendVideoStatistics.get(sendVideoStatistics.size() - 1).containsKey("googFrameRateSent")) {
                    videoSendStatistics.fps = Integer.parseInt(sendVideoStatistics.get(sendVideoStatistics.size() - 1).get("googFrameRateSent"));
                }
            }
        }
        // The overall loss is computed here without checking the report count, but an empty list
        // leaves packets at 0 and this guard skips the division.
        if (videoSendStatistics.packets != 0) {
            videoSendStatistics.packetLoss = (videoSendStatistics.packetsLost * 100) / videoSendStatistics.packets;
        }
        // Same delta rule as for audio send, measured against the video snapshot.
        if (videoSendPacketLostStats != null && (videoSendStatistics.packets - videoSendPacketLostStats.packets) > 0) {
            videoSendStatistics.packetLossCurrent = ((videoSendStatistics.packetsLost - videoSendPacketLostStats.packetsLost) * 100) / (videoSendStatistics.packets - videoSendPacketLostStats.packets);
        }
        videoSendPacketLostStats = new PacketLossStatistics(videoSendStatistics.packets, videoSendStatistics.packetsLost);
        return videoSendStatistics;
    }

    /**
     * Keeps the reports whose googTrackId equals one of the given ids, grouped in the order of
     * streamsIds and then in report order. A report matched by two equal ids is added twice, and
     * an empty id list gives an empty result.
     */
    private ArrayList<Map<String, String>> sortReceiveReportsByEndpoints(ArrayList<Map<String, String>> allStatisticsReports, List<String> streamsIds) {
        ArrayList<Map<String, String>> statisticsReports = new ArrayList<>();
        for (String streamId : streamsIds) {
            for (int i = 0; i < allStatisticsReports.size(); ++i) {
                if (allStatisticsReports.get(i).containsKey("googTrackId") && streamId.equals(allStatisticsReports.get(i).get("googTrackId"))) {
                    statisticsReports.add(allStatisticsReports.get(i));
                }
            }
        }
        return statisticsReports;
    }

    /**
     * Counts are summed over the endpoint's reports. Jitter and jitter buffer are added onto
     * fields that start at 0, so they hold the last report's values. No snapshot is kept for
     * receive statistics, so packetLossCurrent stays 0.
     */
    private CallStatistic.AudioReceiveStatistics buildAudioReceiveStatistics(ArrayList<Map<String, String>> receiveReports) {
        CallStatistic.AudioReceiveStatistics audioReceiveStatistics = new CallStatistic.AudioReceiveStatistics();
        for (int i = 0; i < receiveReports.size(); ++i) {
            if (receiveReports.get(i).containsKey("bytesReceived")) {
                audioReceiveStatistics.bytes += Long.parseLong(receiveReports.get(i).get("bytesReceived"));
            }
            if (receiveReports.get(i).containsKey("packetsReceived")) {
                audioReceiveStatistics.packets += Integer.parseInt(receiveReports.get(i).get("packetsReceived"));
            }
            if (receiveReports.get(i).containsKey("packetsLost")) {
                audioReceiveStatistics.packetsLost += Integer.parseInt(receiveReports.get(i).get("packetsLost"));
            }
        }
        if (receiveReports.size() > 0) {
            if (receiveReports.get(receiveReports.size() - 1).containsKey("googJitterReceived")) {
                audioReceiveStatistics.jitter += Integer.parseInt(receiveReports.get(receiveReports.size() - 1).get("googJitterReceived"));
            }
            if (receiveReports.get(receiveReports.size() - 1).containsKey("googJitterBufferMs")) {
                audioReceiveStatistics.jitterBufferMs += Integer.parseInt(receiveReports.get(receiveReports.size() - 1).get("googJitterBufferMs"));
            }
        }

        if (audioReceiveStatistics.packets != 0) {
            audioReceiveStatistics.packetLoss = (audioReceiveStatistics.packetsLost * 100) / audioReceiveStatistics.packets;
        }
        return audioReceiveStatistics;
    }

    /**
     * As for audio receive, counts are summed over all matched reports, while buffer length, frame
     * size and frame rate are read from the last one.
     */
    private CallStatistic.VideoReceiveStatistics buildVideoReceiveStatistics(ArrayList<Map<String, String>> receiveReports) {
        CallStatistic.VideoReceiveStatistics videoReceiveStatistics = new CallStatistic.VideoReceiveStatistics();
        for (int i = 0; i < receiveReports.size(); ++i) {
            if (receiveReports.get(i).containsKey("bytesReceived")) {
                videoReceiveStatistics.bytes += Long.parseLong(receiveReports.get(i).get("bytesReceived"));
            }
            if (receiveReports.get(i).containsKey("packetsReceived")) {
                videoReceiveStatistics.packets += Integer.parseInt(receiveReports.get(i).get("packetsReceived"));
            }
            if (receiveReports.get(i).containsKey("packetsLost")) {
                videoReceiveStatistics.packetsLost += Integer.parseInt(receiveReports.get(i).get("packetsLost"));
            }
        }
        if (receiveReports.size() > 0) {
            if (receiveReports.get(receiveReports.size() - 1).containsKey("googJitterBufferMs")) {
                videoReceiveStatistics.jitterBufferMs = Integer.parseInt(receiveReports.get(receiveReports.size() - 1).get("googJitterBufferMs"));
            }
            if (receiveReports.get(receiveReports.size() - 1).containsKey("googFrameWidthReceived")) {
                videoReceiveStatistics.frameWidth = Integer.parseInt(receiveReports.get(receiveReports.size() - 1).get("googFrameWidthReceived"));
            }
            if (receiveReports.get(receiveReports.size() - 1).containsKey("googFrameHeightReceived")) {
                videoReceiveStatistics.frameHeight = Integer.parseInt(receiveReports.get(receiveReports.size() - 1).get("googFrameHeightReceived"));
            }
            if (receiveReports.get(receiveReports.size() - 1).containsKey("googFrameRateReceived")) {
                videoReceiveStatistics.fps = Integer.parseInt(receiveReports.get(receiveReports.size() - 1).get("googFrameRateReceived"));
            }
        }
        if (videoReceiveStatistics.packets != 0) {
            videoReceiveStatistics.packetLoss = (videoReceiveStatistics.packetsLost * 100) / videoReceiveStatistics.packets;
        }
        return videoReceiveStatistics;
    }

    /**
     * Snapshot of the send totals from one build, read by the next build.
     */
    private class PacketLossStatistics {
        int packets;
        int packetsLost;

        PacketLossStatistics(int packets, int packetsLost) {
            this.packets = packets;
            this.packetsLost = packetsLost;
        }
    }

    /**
     * Flattens a report's values into a map; if a name repeats, the later value replaces the
     * earlier one.
     */
    private Map<String,String> getReportMap(StatsReport report) {
        Map<String,String> reportMap = new HashMap<>();
        for (StatsReport.Value v: report.values) {
            reportMap.put(v.name, v.value);
        }
        return reportMap;
    }
}
