/*
 * Stand-in for MongoDB, which can't be had on these machines: mongo-java-server's in-memory
 * backend, listening on 127.0.0.1 (port 27017, or the first argument). mongo-java-server refuses
 * capped collections, so "create" is taken without its capped, size and max options: collections
 * here are NOT capped and keep every document. Everything is lost when the process ends.
 */
package com.zennerix.diting.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;

import io.netty.channel.Channel;

public class MongoStandIn extends MemoryBackend {

    @Override
    public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        if ("create".equalsIgnoreCase(command)) {
            query.remove("capped");
            query.remove("size");
            query.remove("max");
        }
        return super.handleCommand(channel, databaseName, command, query);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        new MongoServer(new MongoStandIn()).bind("127.0.0.1", port);
    }
}
