/*
 * Serves statistics for one target as JSON wrapped in RestfulResponse: find passes the target id
 * and a time window to StatisticsRepository.find, and findLast returns the single record that
 * StatisticsRepository.findLast gives for the target.
 */
package com.zennerix.diting.web;

import com.zennerix.diting.common.mvc.RestfulResponse;
import com.zennerix.diting.common.statistics.Statistics;
import com.zennerix.diting.common.statistics.StatisticsRepository;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StatisticsController {

    @Autowired
    private StatisticsRepository statisticsRepository;

    /**
     * Start and end must be written as yyyy-MM-dd HH:mm:ss, with a space between date and time; a
     * value in another format fails binding instead of reaching the repository.
     */
    @RequestMapping("/statistics/find")
    public RestfulResponse find(BigInteger targetId,
                                @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date start,
                                @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date end) {
        // All three arguments are optional request parameters, so any of them can reach the
        // repository as null.
        List<Statistics> statistics = statisticsRepository.find(targetId, Statistics.class, start, end);
        return RestfulResponse.SUCCEED(statistics);
    }

    @RequestMapping("/statistics/last")
    public RestfulResponse findLast(BigInteger targetId) {
        Statistics last = statisticsRepository.findLast(targetId, Statistics.class);
        return RestfulResponse.SUCCEED(last);
    }
}
