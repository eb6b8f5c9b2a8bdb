/*
 * Stand-in for the messaging service: sends a notice by writing its recipient and message to the log.
 */
package com.melnelor.bdf.base.ext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogMessageSender implements MessageSender {
    Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void send(String loginName, String message) {
        logger.info("message to {}: {}", loginName, message);
    }
}
